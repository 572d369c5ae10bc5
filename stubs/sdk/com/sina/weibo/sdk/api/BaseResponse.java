// Stand-in of the Sina Weibo SDK class com.sina.weibo.sdk.api.BaseResponse.
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
