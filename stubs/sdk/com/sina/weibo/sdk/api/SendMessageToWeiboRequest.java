// Stand-in of the Sina Weibo SDK class com.sina.weibo.sdk.api.SendMessageToWeiboRequest.
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
