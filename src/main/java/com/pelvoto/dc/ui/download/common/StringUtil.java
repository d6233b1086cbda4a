/*
 * Stateless static helpers for download URLs and paths. They take the file name or extension from
 * a URL, unwrap an ".apk" target passed as a "&url=" parameter, pick and create a storage
 * directory, build a cache file path, and turn byte counts into a percentage.
 */
package com.pelvoto.dc.ui.download.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvoto.dc.utils.FileUtil;
import com.pelvoto.dc.utils.Globals;

import java.io.File;

public class StringUtil {
	/**
	 * 获取url的文件名
	 * 
	 * @return
	 */
	public static String getUrlFileName(String fileUrl) {
		if (!TextUtils.isEmpty(fileUrl)) {
			int start = fileUrl.lastIndexOf("/");
			if (start != -1) {
				String substring = fileUrl.substring(start + 1);
				if (!TextUtils.isEmpty(substring)) {
					fileUrl = substring;
				}
			}
		}
		return fileUrl;
	}
	public static String getDownLoadUri(String url){
		int index = url.lastIndexOf("&url=");
		if(url.endsWith(".apk") && index != -1){
			return url.substring(index+5);
		}else{
			return url;
		}
	}
	/**
	 * 获取文件的存储路径,如果sdcard可用优先存储到sd卡
	 * 
	 * @return
	 */
	public static String getSavePath(Context context, String subDir) {
		boolean sdCardExist = StorageUtil.isExternalStorageAvailable();
		return sdCardExist ? getPath(Environment.getExternalStorageDirectory(),subDir) : getPath(context.getFilesDir(), subDir);
	}
	/**
	 * 获取链接的扩展名
	 * 
	 * @param uri
	 * @return
	 */
	public static String getExtension(String uri) {
		String exten = "";
		if (!TextUtils.isEmpty(uri)) {
			int index = uri.lastIndexOf(".");
			if (index != -1) {
				// The result keeps the dot, so "b.apk" gives ".apk", and it is "" when there is no
				// dot.
				exten = uri.substring(index);
			}
		}
		return exten;
	}

	/**
	 * 获取路径,如果该路径不存在，则创建
	 * 
	 * @param f
	 * @param dir
	 * @return
	 */
	public static String getPath(File f, String dir) {
		// The dir is appended with no separator, so callers pass one at its start, such as "/dl".
		// The mkdirs result is only printed, and the path is returned even if creation failed.
		File path = new File(f.getAbsolutePath() + dir);
		if (!path.exists()) {
			boolean isSuccess = path.mkdirs();
			System.out.println(isSuccess);
		}
		return path.getAbsolutePath();
	}

	/**
	 * 得到文件的缓冲路径 缓冲时使用的文件名
	 * 
	 * @param uri
	 * @return
	 */
	public static String getFilePath(String uri) {
		String path;
		if (TextUtils.isEmpty(uri)) {
			// An empty URI gives the system download cache directory with a trailing separator and
			// no file name.
			path = Environment.getDownloadCacheDirectory() + File.separator;
		} else {
			String fileName = StringUtil.getUrlFileName(uri);
			path = FileUtil.getDefaultPath() + File.separator + fileName;
			Globals.log("getFilePath:" + path);
		}
		return path;
	}

	public static int getProgressValue(long total, long current) {
		int percent = 0;
		// A total of -1 or 0 gives 0, which avoids a divide by zero. Otherwise, for example, 512
		// of 2048 gives 51200 / 2048 = 25, computed in long before the cast.
		if (total == -1) {
			percent = 0;
		} else if(total != 0){
			percent = (int) ((current * 100) / total);
		}
		return percent;
	}
	
}
