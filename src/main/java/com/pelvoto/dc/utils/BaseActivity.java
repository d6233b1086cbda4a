/*
 * Shared base of the screens. onCreate saves the context and screen width, and onContentChanged
 * wires the back button of whatever layout is set. The title setters expect the common title views
 * in that layout. The class keeps one waiting dialog, created on first show, and requestGameList
 * posts a paged app-list request whose parsed AppList goes to the given fragment's buildComponent.
 */
package com.pelvoto.dc.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.json.AppList;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of every screen: the shared title bar, the waiting dialog and the app list request.
 */
public class BaseActivity extends RoboFragmentActivity {

	/**
	 * Rows per page, sent as the size parameter of every app-list request.
	 */
	public static final int PAGE_SIZE = 10;

	protected Context mContext;
	/**
	 * Filled by RoboGuice injection, not by this class.
	 */
	@Inject
	protected ActivityManager mActivityManager;
	protected int mScreenWidth;
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after each setContentView, so any layout with a title_back view gets a back button
		// that closes the screen.
		View back = findViewById(R.id.title_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setTitleStr(String title) {
		((TextView) findViewById(R.id.common_title_tv)).setText(title);
	}

	public void setTitleBackground(int colorId) {
		findViewById(R.id.common_title_rl).setBackgroundColor(getResources().getColor(colorId));
	}

	/**
	 * 显示等待对话框
	 */
	public void showDialog() {
		// Created once and reused, so repeated calls show the same dialog.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.dialog_style);
			mDialog.setContentView(R.layout.dialog_progress_layout);
		}
		mDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	public void dismiss() {
		// Does nothing when the dialog was never created or is already closed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 请求应用列表, type: 0 推荐, 1 软件, 2 游戏
	 */
	public void requestGameList(final GeneralFragment fragment, String type, int page) {
		RequestParams params = new RequestParams();
		params.add("type", type);
		// The page number as given, with PAGE_SIZE rows per page.
		params.add("page", page + "");
		params.add("size", PAGE_SIZE + "");
		RequestTask.doPost("http://data.example/api.ashx?action=getcpappsbytype", AppList.class, params,
				new RequestListener() {
					@Override
					public void onSuccess(Object obj) {
						// obj is the response parsed as AppList.
						fragment.buildComponent(obj);
					}

					@Override
					public void onFailure(String errorMsg) {
						// A failure only shows a toast; the fragment's buildComponent is not
						// called.
						Globals.showToast(mContext, errorMsg);
					}
				});
	}
}
