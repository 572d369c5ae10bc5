/*
 * Request parameters whose parameter string is public, which AsyncHttpClient.get uses to build its
 * cache key.
 */
package com.evdazo.f3.android.util.async_http;

/**
 * JSON 接口的请求参数，可取得参数串（k=v&k=v）
 */
public class JsonRequestParams extends com.loopj.android.http.RequestParams {

	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
