// Stand-in of the Sina Weibo SDK class com.sina.weibo.sdk.api.BaseRequest.
package com.sina.weibo.sdk.api;

public abstract class BaseRequest {
	public String transaction;
}
