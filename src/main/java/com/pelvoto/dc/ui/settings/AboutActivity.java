/*
 * Shows the About screen: onCreate sets up the layout and title bar through the BaseActivity
 * helpers, then fills a text view with the installed version name that getVersion reads from the
 * PackageManager.
 */
package com.pelvoto.dc.ui.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.utils.BaseActivity;

import roboguice.inject.InjectView;

public class AboutActivity extends BaseActivity {
	
	private TextView mVersionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu);
		setTitleStr("关于");
		setTitleBackground(R.color.bg_settings);
		// 获取应用的版本
		mVersionTextView = (TextView) findViewById(R.id.textView2);
		mVersionTextView.setText("版本： " + getVersion());
	}

	@InjectView(R.id.tv_color)
    private TextView mNameTextView;
	
	// 获取版本的方法
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Flags 0 asks for no extra package data, since only versionName is read; any
			// exception is printed and turns into a null return.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

}
