// Stand-in of the WeChat SDK class com.tencent.mm.sdk.openapi.SendMessageToWX.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 = chat, 1 = moments */
		public int scene;
	}
}
