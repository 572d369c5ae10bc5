// Stand-in of the Sina Weibo SDK class com.weibo.sdk.android.WeiboDialogError.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
