/*
 * Extends the loopj client so that a GET first hands the caller whatever is cached for the same
 * url and parameters, then sends the request. The response handler overwrites that cache file when
 * the request succeeds. POST only adds a URL-encoding switch before delegating.
 */
package com.evdazo.f3.android.util.async_http;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;

/**
 * 异步 HTTP 客户端（loopj AsyncHttpClient），GET 结果按 url 缓存到文件
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * GET 请求。发出前把缓存文件（Constants.TT_IMG_CACHE_FOLDE + md5(url?参数)）的内容交给 onCache，
	 * 请求成功后用返回内容更新缓存
	 */
	public RequestHandle get(String url, JsonRequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The cache key is the MD5 of url + "?" + parameter string, so the same url with different
		// parameters, or the same parameters in another order, maps to a different file.
		String fileName = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(url + "?" + params.getParamString());
		String content = "";
		if (new File(fileName).exists()) {
			try {
				content = FileUtils.readFile(fileName, "utf-8");
			} catch (IOException e) {
				LogManager.logEx(e);
			}
		}
		// The file name must be set before super.get starts the request, because
		// AsyncHttpResponseHandler.onSuccess writes the body there; onCache runs synchronously on
		// the calling thread.
		responseHandler.cacheFileName = fileName;
		responseHandler.onCache(content);
		return super.get(url, params, responseHandler);
	}

	/**
	 * POST 请求
	 * 
	 * @param encode 是否对请求地址做 URL 编码（loopj 的 URLEncodingEnabled）
	 */
	public RequestHandle post(String url, JsonRequestParams params, Boolean encode,
			AsyncHttpResponseHandler responseHandler) {
		// The flag is stored on the client, so it stays in effect for later requests on this
		// client as well.
		setURLEncodingEnabled(encode);
		return post(url, params, responseHandler);
	}
}
