package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.HttpUtils;

/**
 * 网络工具类
 */
public class NetworkUtils {

	/**
	 * 下载远程文件到本地
	 * 
	 * @param url 文件地址
	 * @param localPath 本地保存路径
	 * @return 是否成功
	 */
	public static boolean getRemoteFile(String url, String localPath) {
		return new HttpUtils().getHttpResponseToFile(url, localPath);
	}
}
