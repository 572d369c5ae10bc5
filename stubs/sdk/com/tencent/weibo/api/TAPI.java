// Stand-in of the Tencent Weibo SDK class com.tencent.weibo.api.TAPI: no network, keeps the last post and answers it as sent.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

public class TAPI {
	/** The last post: its text, and its picture (null for a text post). */
	public static String lastContent;
	public static String lastPicPath;

	public TAPI(String version) {
	}

	public String add(OAuthV1 oAuth, String format, String content, String clientip) {
		return post(content, null);
	}

	public String addPic(OAuthV1 oAuth, String format, String content, String clientip, String picpath) {
		return post(content, picpath);
	}

	private String post(String content, String picpath) {
		lastContent = content;
		lastPicPath = picpath;
		return "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + System.currentTimeMillis() + "\"}}";
	}

	public void shutdownConnection() {
	}
}
