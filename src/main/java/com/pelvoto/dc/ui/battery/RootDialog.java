/*
 * Offers to fetch and install a root tool. Tapping OK swaps the tip for a progress bar and
 * requests the tool's download address as a string; on success a DownloadThread fetches that file.
 * Its start, progress and finish callbacks become messages 1, 2 and 3 on mHandler, which set the
 * bar's maximum, then its progress, and finally install the file from the reported path.
 */
package com.pelvoto.dc.ui.battery;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.baidu.DownloadThread;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

public class RootDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button mButton;
	private ProgressBar mProgressBar;
	private TextView mTipTextView;
	
	public RootDialog(Context context) {
		// Content is set before setupView so that its findViewById calls find the layout's views.
		super(context, R.style.dialog_style);
		setContentView(R.layout.dialog_root);
		mContext = context;
		setupView();
	}

	private void setupView() {
		mButton = (Button) findViewById(R.id.btn_ok);
		mButton.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.root_percent);
		mTipTextView = (TextView) findViewById(R.id.root_tip);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			mTipTextView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			
			String url = "http://www.romzhijia.net/api/RootToolUrl";
			Globals.showToast(mContext, "正在下载...");
			RequestTask.doGet(
					url, String.class, null,
					new RequestListener() {
						@Override
						public void onSuccess(Object obj) {
							String url = (String) obj;
							Globals.log("dddddddddddddddd:" + url);
							download(url);
						}
						
						@Override
						public void onFailure(String errorMsg) {
							// back to the tip, so that OK can be tapped again
							Globals.showToast(mContext, errorMsg);
							mProgressBar.setVisibility(View.GONE);
							mTipTextView.setVisibility(View.VISIBLE);
						}
					});
		}
	}
	
	private void download(String url) {
		new DownloadThread(url, 
				new DownloadThread.OnDownloadListener() {
					// Each callback wraps its value in a Message so that mHandler, not the
					// download code, changes the views.
					@Override
					public void start(int size) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = size;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void finish(String path) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = path;
						mHandler.sendMessage(msg);
					}
					
					@Override
					public void download(int progress) {
						Message msg = mHandler.obtainMessage(2);
						msg.obj = progress;
						mHandler.sendMessage(msg);
					}
				}).start();
	}

	/**
	 * A field initializer, so the Handler binds to the looper of the thread that constructs the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: 
					// The total size becomes the maximum, so progress must be reported in the same
					// unit.
					mProgressBar.setMax((Integer) msg.obj);
					break;
					
				case 2: 
					mProgressBar.setProgress((Integer) msg.obj);
					break;
				
				case 3: 
					Globals.showToast(mContext, "下载成功...");
					String path = (String) msg.obj;
					// Once the download finishes, the downloaded file's path is passed to
					// autoInstall.
					Globals.autoInstall(mContext, path);
					break;
				default: 
					break;
			}
		}
	};
}
