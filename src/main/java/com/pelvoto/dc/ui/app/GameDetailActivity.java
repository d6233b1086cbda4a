/*
 * Shows one game's detail page. It posts the GAME_ID extra to the detail endpoint, and on success
 * initData fills the icon, name, star image, version and size line, description and up to five
 * preview images from the returned Game. A long description starts cut down, and the "more" text
 * switches between the cut and full text, with isTooLength holding the state for the next tap. The
 * download button hands the loaded Game to DownLoadHelper, so every view that reads mApp depends
 * on the request having succeeded first.
 */
package com.pelvoto.dc.ui.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.ui.download.DownLoadHelper;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class GameDetailActivity extends BaseActivity {
	
	@InjectView(R.id.image1) private ImageView mImageView1;
	@InjectView(R.id.image2) private ImageView mImageView2;
	@InjectView(R.id.image3) private ImageView mImageView3;
	@InjectView(R.id.image4) private ImageView mImageView4;
	@InjectView(R.id.image5) private ImageView mImageView5;
	@InjectExtra("GAME_ID") private int mGameID;
	@InjectView(R.id.app_logo) private ImageView mPicImageView;
	@InjectView(R.id.app_name) private TextView mNameTextView;
	@InjectView(R.id.app_star) private ImageView mStarImageView;
	@InjectView(R.id.app_size_verison) private TextView mVersionTextView;
	@InjectView(R.id.game_desc) private TextView mDescTextView;
	@InjectView(R.id.desc_more) private TextView mMoreTextView;
	@InjectView(R.id.app_download) private Button mDownloadButton;
	
	private int mWidth;
	private int mHeight;
	private int mImageHeight;
	private int mImageWidth;
	private Game mApp;
	/**
	 * Set in initData and recomputed on each "more" tap; true means the next tap should show the
	 * full text.
	 */
	private boolean isTooLength;
	private String mShortDesc;
	private String[] mPicList;
	private String mDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		buildComponent();
	}

	private void buildComponent() {
		// Each preview is a third of mScreenWidth wide, e.g. 1080 px gives 360 px, and all five
		// get this width whether or not they receive an image.
		mImageWidth = mScreenWidth / 3;
		// The icon is decoded at a 50 dp square; mWidth and mHeight share one value.
		mWidth = mHeight = Globals.dip2px(mContext, 50);
		mImageHeight = Globals.dip2px(mContext, 180);
		
		((TextView) findViewById(R.id.common_title_tv)).setText("应用推荐");
		findViewById(R.id.common_title_rl).setBackgroundColor(getResources().getColor(R.color.bg_app));
		
		mImageView1.getLayoutParams().width = mImageWidth;
		mImageView2.getLayoutParams().width = mImageWidth;
		mImageView3.getLayoutParams().width = mImageWidth;
		mImageView4.getLayoutParams().width = mImageWidth;
		mImageView5.getLayoutParams().width = mImageWidth;
		
		mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mApp is assigned only in the request's onSuccess, so this passes whatever has
				// been loaded by the time of the tap.
				DownLoadHelper.getInstance(mContext).startDownload(mApp);
			}
		});
		
		mMoreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTooLength) {
					mDescTextView.setText(mApp.getDescription());
					mMoreTextView.setText("收起");
				} else {
					mDescTextView.setText(mShortDesc);
					mMoreTextView.setText("更多");
				}
				
				// Recomputes the state from what is now shown. After expanding, a 200-character
				// text gives false, so the next tap collapses; after collapsing, the 143-character
				// short text gives true, so the next tap expands.
				isTooLength = mDescTextView.getText().length() <= 150;
			}
		});
		
		requestGameDetail();
	}
	
	private void requestGameDetail() {
		RequestParams params = new RequestParams();
		params.add("id", mGameID + "");
		
		// RequestTask parses the response into a Game and hands it to the listener; a failure only
		// shows the error text as a toast.
		RequestTask.doPost(
				"http://data.example/api.ashx?action=getcpappbyid", Game.class, params,
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						mApp = (Game) obj;
						initData();
					}
					
					@Override
					public void onFailure(String errorMsg) {
						Globals.showToast(mContext, errorMsg);
					}
				});
	}
	
	private void initData() {
		Picasso.with(mContext).load(mApp.getIconUrl()).placeholder(R.drawable.loading).resize(mWidth, mHeight).into(mPicImageView);
		mNameTextView.setText(mApp.getName());
		// The star image is found by resource name, e.g. a rating of 4 looks up "s4".
		mStarImageView.setImageResource(Globals.getDrawableId(mContext, "s" + mApp.getStar()));
		mVersionTextView.setText("版本：" + mApp.getVersion() + "   大小：" + mApp.getFileSize());
		
		// Text over 150 characters is cut to its first 140 and "..." is added, so a 200-character
		// description shows 143 characters until it is expanded.
		isTooLength = mApp.getDescription().length() > 150;
		if (isTooLength) {
			mShortDesc = mApp.getDescription().substring(0, 140) + "...";
			mDescTextView.setText(mShortDesc);
			mMoreTextView.setVisibility(View.VISIBLE);
		} else {
			mDescTextView.setText(mApp.getDescription());
			mMoreTextView.setVisibility(View.GONE);
		}

		// The pipe is escaped because split takes a regex; "a||b" yields three entries, and split
		// drops trailing empty entries.
		mPicList = mApp.getPreviewUrl().split("\\|");
		setPreviewImages();
	}
	
	private void setPreviewImages() {
		if (mPicList == null) return;
		
		// The Handler binds to the looper of the thread running initData, and the image loop runs
		// there 5 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ImageView[] images = {mImageView1, mImageView2, mImageView3, mImageView4, mImageView5};
				
				// only as many previews as there are image views
				for (int i = 0; i < mPicList.length && i < images.length; i++) {
					setViewsImages(images[i], mPicList[i], i);
				}
			}
		}, 5L);
	}
	
	@SuppressWarnings("deprecation")
	private void setViewsImages(ImageView imageView, final String url, final int position) {
		// An empty entry, such as the middle one of "a||b", hides its view instead of loading an
		// image.
		if (TextUtils.isEmpty(url)) {
			imageView.setVisibility(View.GONE);
		} else {
			Picasso.with(mContext).load(url).resize(mImageWidth, mImageHeight).into(imageView);
		}
	}
}
