// Stand-in of the Sina Weibo SDK interface com.sina.weibo.sdk.api.IWeiboAPI.
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean responseListener(Intent intent, IWeiboHandler.Response response);

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	boolean registerApp();

	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);
}
