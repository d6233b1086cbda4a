/*
 * Confirmation dialog that hands a fixed Game record to DownLoadHelper when OK is pressed, and
 * dismisses itself on either button.
 */
package com.pelvoto.dc.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.ui.download.DownLoadHelper;

public class DownloadDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;

	public DownloadDialog(Context context) {
		super(context, R.style.dialog_style);
		this.mContext = context;
		setContentView(R.layout.dialog_download);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			download();
			break;
		default:
			break;
		}
		// Runs after the switch for every click, so OK also closes the dialog once the download
		// has been handed off.
		dismiss();
	}

	private void download() {
		// Every field is a constant, so this dialog always downloads the same package, whose
		// product id equals MainActivity.DOWNLOAD_PKGNAME.
		Game game = new Game();
		game.setID(159);
		game.setName("游戏盒子");
		game.setProductID("com.yunyou.youxihezi");
		game.setIconUrl("http://cdn.example/bibei/image/app/icon/hezi.png");
		game.setDownloadUrl("http://cdn.example/youxihezi/29/zhuangjibibei/Youxihezi.apk");
		game.setVersion("2.8.2");
		game.setFileSize("3.22MB");
		DownLoadHelper.getInstance(mContext).startDownload(game);
	}
	
}
