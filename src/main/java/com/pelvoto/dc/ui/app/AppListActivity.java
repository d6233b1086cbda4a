/*
 * Tabbed app-recommendation screen with four radio buttons over a ViewPager of four fragments:
 * three GameFragment lists of types 0, 2 and 1, and one CategoryFragment. A radio click moves the
 * pager. Each page change clicks the matching radio and, if the fragment reports isLoad, requests
 * its first data. Category data is fetched here and passed to the fragment's buildComponent, and
 * game lists are requested through requestGameList. The title bar icon opens DownLoadActivity.
 */
package com.pelvoto.dc.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Category;
import com.pelvoto.dc.ui.download.DownLoadActivity;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.GeneralFragment;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 应用推荐Activity
 */
public class AppListActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	
	/**
	 * Argument key under which each GameFragment receives its list type string.
	 */
	public static final String PARAMS_TYPE = "PARAMS_TYPE";
	/**
	 * Intent extra key for a game id; AppAdapter uses it when opening GameDetailActivity.
	 */
	public static final String PARAMS_GAME_ID = "GAME_ID";

	/**
	 * 顶部导航-推荐
	 */
	@InjectView(R.id.main_recommend)
	private RadioButton mRecommendRadioButton;
	/**
	 * 顶部导航-游戏
	 */
	@InjectView(R.id.main_game)
	private RadioButton mGameRadioButton;
	/**
	 * 顶部导航-软件
	 */
	@InjectView(R.id.main_soft)
	private RadioButton mSoftRadioButton;
	/**
	 * 顶部导航-分类
	 */
	@InjectView(R.id.main_category)
	private RadioButton mCategoryRadioButton;

	/**
	 * 应用列表pager
	 */
	@InjectView(R.id.game_list_pager)
	private ViewPager mViewPager;

	/**
	 * Page order is fixed by the adds in buildComponent: 0 recommend, 1 game, 2 soft, 3 category;
	 * onClick and onPageSelected both index into this same order.
	 */
	private List<GeneralFragment> mFragmentList;
	private GameFragment mRecommendFragment;
	private GameFragment mGameFragment;
	private GameFragment mSoftFragment;
	private CategoryFragment mCategoryFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_list);
		buildComponent();
	}

	private void buildComponent() {
		((TextView) findViewById(R.id.common_title_tv)).setText("应用推荐");
		findViewById(R.id.common_title_rl).setBackgroundColor(getResources().getColor(R.color.bg_app));
		findViewById(R.id.btn_app_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_app_iv).setOnClickListener(this);
		
		mRecommendRadioButton.setOnClickListener(this);
		mGameRadioButton.setOnClickListener(this);
		mSoftRadioButton.setOnClickListener(this);
		mCategoryRadioButton.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(this);

		mFragmentList = new ArrayList<GeneralFragment>();
		mRecommendFragment = new GameFragment();
		Bundle params = new Bundle();
		// Recommend uses type "0", the game tab "2" and the soft tab "1"; onPageSelected must pass
		// the same strings when it requests each list.
		params.putString(PARAMS_TYPE, "0");
		mRecommendFragment.setArguments(params);
		mFragmentList.add(mRecommendFragment);

		mGameFragment = new GameFragment();
		Bundle gameParams = new Bundle();
		gameParams.putString(PARAMS_TYPE, "2");
		mGameFragment.setArguments(gameParams);
		mFragmentList.add(mGameFragment);

		mSoftFragment = new GameFragment();
		Bundle softParams = new Bundle();
		softParams.putString(PARAMS_TYPE, "1");
		mSoftFragment.setArguments(softParams);
		mFragmentList.add(mSoftFragment);
		
		mCategoryFragment = new CategoryFragment();
		mFragmentList.add(mCategoryFragment);

		mViewPager.setAdapter(new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList));

		// the pager adds its fragments at its first layout: page 1 is asked for once they are there
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				// The initial page does not trigger onPageSelected, so the recommend list's first
				// page is requested here directly.
				requestGameList(mRecommendFragment, "0", 1);
			}
		});
	}

	public void requestCategoryList(final GeneralFragment fragment) {
		Type typeList = new TypeToken<List<Category>>() {
		}.getType();

		String url = "http://data.example/api.ashx?action=cpappgetcategories";
		// typeList makes the reply parse into List<Category>, which onSuccess passes on to the
		// fragment; a failure only shows a toast with the message.
		RequestTask.doPost(url, typeList, null, new RequestListener() {

			@Override
			public void onSuccess(Object obj) {
				fragment.buildComponent(obj);
			}

			@Override
			public void onFailure(String errorMsg) {
				Globals.showToast(mContext, errorMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_recommend:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.main_game:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.main_soft:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.main_category:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.btn_app_iv:
			Intent dIntent = new Intent(mContext, DownLoadActivity.class);
			startActivity(dIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		GeneralFragment fragment = mFragmentList.get(position);
		if (position == 0) {
			// performClick also runs onClick, which sets the pager to the page it is already on,
			// so the radio and the page stay in step.
			mRecommendRadioButton.performClick();
			// isLoad keeps a tab from being fetched again each time it is shown, e.g.
			// CategoryFragment reports true only while its list is empty.
			if (fragment.isLoad()) {
				requestGameList(fragment, "0", 1);
			}
		} else if (position == 1) {
			mGameRadioButton.performClick();
			if (fragment.isLoad()) {
				requestGameList(fragment, "2", 1);
			}
		} else if (position == 2) {
			mSoftRadioButton.performClick();
			if (fragment.isLoad()) {
				requestGameList(fragment, "1", 1);
			}
		} else if (position == 3) {
			mCategoryRadioButton.performClick();
			if (fragment.isLoad()) {
				requestCategoryList(fragment);
			}
		}

	}
}
