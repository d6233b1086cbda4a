package com.pelvoto.dc.baidu;

import android.net.http.AndroidHttpClient;
import android.os.Environment;

import com.pelvoto.dc.utils.Globals;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class DownloadThread extends Thread {
	private OnDownloadListener mListener;
	private static final int BUFFER_SIZE = 1024 * 8;
	private String mUrl;
	private File mFile;
	private int mSize;

	public DownloadThread(String urlStr) {
		mUrl = urlStr;
		String filename = mUrl.substring(mUrl.lastIndexOf("/"));
		mFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + filename);
	}

	public DownloadThread(String urlStr, OnDownloadListener onDownloadListener) {
		mUrl = urlStr;
		this.mListener = onDownloadListener;
		String filename = mUrl.substring(mUrl.lastIndexOf("/"));
		mFile = new File(Environment.getExternalStorageDirectory()
				+ File.separator + filename);
	}

	@Override
	public void run() {
		super.run();
		download();
	}

	private void download() {
		AndroidHttpClient aClient = null;
		try {
			aClient = AndroidHttpClient.newInstance("Android");
			HttpGet httpGet = new HttpGet(mUrl);
			HttpResponse response = aClient.execute(httpGet);
			// only the file itself is saved and installed, not an error page
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return;
			mSize = (int) response.getEntity().getContentLength();
			if (!mFile.exists() || mFile.length() != mSize) {
				if (mSize > 0 && mListener != null)
					mListener.start(mSize);
				InputStream is = response.getEntity().getContent();
				Globals.log(mFile.getAbsolutePath());
				RandomAccessFile fos = new RandomAccessFile(mFile, "rw");
				fos.setLength(0);
				transferData(is, fos);
			} else {
				if (mListener != null)
					mListener.finish(mFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (aClient != null)
				aClient.close();
		}
	}

	public void transferData(InputStream in, RandomAccessFile out) {
		BufferedInputStream bis = null;
		try {

			byte[] buffer = new byte[BUFFER_SIZE];
			bis = new BufferedInputStream(in, BUFFER_SIZE);
			int len = 0;
			int progressLen = 0;
			while ((len = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, len);
				progressLen = progressLen + len;
				if (mListener != null)
					mListener.download(progressLen);
			}
			// -1: the server gave no length, so the end of the stream is the end of the file
			if (progressLen == mSize || mSize == -1) {
				if (Globals.isRoot()) 
					installApk();
				if (mListener != null)
					mListener.finish(mFile.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (bis != null)
					bis.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Installs the downloaded package silently through a root shell
	private void installApk() {
		InputStream in = null;
		OutputStream out = null;
		try {
			Runtime runtime = Runtime.getRuntime();
			Process p = runtime.exec("su");
			out = p.getOutputStream();
			out.write(("pm install -r '" + mFile.getPath().replace("'", "'\\''") + "'\nexit\n").getBytes());
			out.flush();
			in = p.getInputStream();
			byte[] buffer = new byte[100 * 1024];
			int len = 0;
			while (true) {
				len = in.read(buffer);
				if (len == -1)
					break;
				Globals.log(new String(buffer, 0, len));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setOnDownloadListener(OnDownloadListener listener) {
		this.mListener = listener;
		
	}

	public interface OnDownloadListener {
		public void start(int size);

		public void download(int progress);

		public void finish(String path);
	}
}
