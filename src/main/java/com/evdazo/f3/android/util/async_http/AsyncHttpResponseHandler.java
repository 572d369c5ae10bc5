/*
 * Adds a cache hook to the loopj response handler: the client feeds it the cached body before
 * sending, and on success the new body is saved to the file the client named.
 */
package com.evdazo.f3.android.util.async_http;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.FileUtils;

import java.io.IOException;

import org.apache.http.Header;

/**
 * 异步请求的回调（loopj AsyncHttpResponseHandler），增加缓存回调 onCache
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/** 缓存文件，由 AsyncHttpClient.get 设置；请求成功后把返回内容存入 */
	String cacheFileName;

	/**
	 * 请求发出前，把上次缓存的返回内容交给调用者；没有缓存时为 ""
	 * 
	 * @param content
	 */
	public void onCache(String content) {
	}

	/**
	 * The body is decoded and re-encoded with the handler's charset and written only when a cache
	 * file was set and a body arrived; a write failure is logged and the normal success callback
	 * still runs.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (cacheFileName != null && responseBody != null) {
			try {
				FileUtils.writeFile(new String(responseBody, getCharset()), cacheFileName, getCharset());
			} catch (IOException e) {
				LogManager.logEx(e);
			}
		}
		super.onSuccess(statusCode, headers, responseBody);
	}
}
