/*
 * Blocking download of a URL into a local file that returns 1 or -1 and can also post that code to
 * a Handler. It does network I/O on the calling thread, so it belongs off the Android main thread.
 */
package com.evdazo.f3.android.util;

import android.os.Handler;

import com.evdazo.f3.android.util.base.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class FileDownLoad {

	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_FAILED = -1;

	/**
	 * 下载文件到本地，先写临时文件，完成后改名
	 * 
	 * @param url 文件地址
	 * @param path 本地保存路径
	 * @param handler 不为 null 时，下载结束后发送结果（what 为返回值）
	 * @return 1 成功，-1 失败
	 */
	public static int downloadFile(String url, String path, Handler handler) {
		int result = DOWNLOAD_FAILED;
		try {
			File file = new File(path);
			FileUtils.createDirs(file.getParent(), true);
			// Data goes to path + ".tmp" first, so an existing file is deleted only after a full
			// download is on disk.
			File tmp = new File(path + ".tmp");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			// A non-200 reply, an exception or a failed rename leaves result at -1.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(tmp);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				if (file.exists()) {
					file.delete();
				}
				if (tmp.renameTo(file)) {
					result = DOWNLOAD_SUCCESS;
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		if (handler != null) {
			// Sent on failure as well, with what set to 1 or -1.
			handler.sendEmptyMessage(result);
		}
		return result;
	}
}
