/*
 * Hosts a GameFragment for the category given by the intent extras and serves its page requests.
 * onCreate titles the screen, places the fragment, then asks for page 1. Every later page comes
 * through requestGameList from the fragment's load-more listener, and each parsed AppList goes
 * back to that fragment's buildComponent.
 */
package com.pelvoto.dc.ui.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.json.AppList;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.GeneralFragment;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

import roboguice.inject.InjectExtra;

public class GameListActivity extends BaseActivity {
	private GameFragment mFragment;
	
	/**
	 * Callers must put the category id and title under these key values.
	 */
	public static final String PARAM_CATEGORY_ID = "CAGEGORY_ID";
	@InjectExtra(PARAM_CATEGORY_ID) private int mCategoryID;
	public static final String PARAM_CATEGORY_TITLE = "CATEGORY_TITLE";
	@InjectExtra(PARAM_CATEGORY_TITLE) private String mTitle;
	@Inject private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_list);
		
		((TextView) findViewById(R.id.common_title_tv)).setText(mTitle);
		findViewById(R.id.common_title_rl).setBackgroundColor(getResources().getColor(R.color.bg_app));
		
		mFragment = new GameFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_list, mFragment);
		ft.commit();
		
		// Called right after commit; the reply reaches the same fragment instance asynchronously.
		requestGameList(mFragment, null, 1);
	}

	@Override
	public void requestGameList(final GeneralFragment fragment, String type, int page) {
		// Sends the page, a fixed page size of 10 and the category id; the type argument is not
		// sent.
		RequestParams param = new RequestParams();
		param.add("page", page + "");
		param.add("size", "10");
		param.add("categoryID", mCategoryID + "");
		
		RequestTask.doPost(
				"http://data.example/api.ashx?action=getcpappsbycategory", AppList.class, param,
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						fragment.buildComponent(obj);
					}
					
					@Override
					public void onFailure(String errorMsg) {
						// On failure nothing reaches the fragment, so its list stays as it was.
						Globals.showToast(mContext, errorMsg);
					}
				});
	}
}
