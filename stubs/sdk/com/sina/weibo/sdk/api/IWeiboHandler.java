// Stand-in of the Sina Weibo SDK interface com.sina.weibo.sdk.api.IWeiboHandler.
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
