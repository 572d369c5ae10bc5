// Stand-in of the Sina Weibo SDK class com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest.
package com.sina.weibo.sdk.api;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
