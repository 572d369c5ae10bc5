// Stand-in of the Sina Weibo SDK class com.sina.weibo.sdk.WeiboSDK: the "Weibo app" is always there and keeps the last request.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.BaseRequest;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class WeiboSDK {
	/** The last request sent to the Weibo app. */
	public static BaseRequest lastRequest;

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboAPI() {
			public boolean responseListener(Intent intent, IWeiboHandler.Response response) {
				return false;
			}

			public boolean isWeiboAppInstalled() {
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			public boolean registerApp() {
				return true;
			}

			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			public boolean sendRequest(Activity activity, BaseRequest request) {
				lastRequest = request;
				return true;
			}
		};
	}
}
