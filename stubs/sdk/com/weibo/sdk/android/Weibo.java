// Stand-in of the Sina Weibo SDK class com.weibo.sdk.android.Weibo: no network, sign-in completes at once.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private static Weibo instance = new Weibo();

	private String appKey;

	/**
	 * This stub drops redirectUrl and scope. A real OAuth 2.0 sign-in sends a redirect address
	 * with its authorization request.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		instance.appKey = appKey;
		return instance;
	}

	/** Answers at once with a token built from the app key, valid for one day. */
	public void anthorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "token_" + appKey);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
