/*
 * Sends HTTP requests through one shared AsyncHttpClient and reads cached responses from disk.
 * Both post and getCache first add ECID, Msisdn and IMEI when a key is absent in either letter
 * case. They then copy each value as a string into JsonRequestParams and append an Md5Verify query
 * parameter computed from the completed values. getCache builds the full request URL, hashes it to
 * a file name in the cache folder, and returns that file's text. get sends its params as given,
 * with no common parameters or Md5Verify.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * 异步请求管理类
 * 
 */
public class ResponseJsonClient {
	/**
	 * Created on the first get or post call and reused for every later request.
	 */
	private static AsyncHttpClient client = null;

	public static void get(String url, JsonRequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		client.get(url, params, responseHandler);
	}

	public static void post(String url, ContentValues cv,
			Boolean encode, AsyncHttpResponseHandler responseHandler) {
		// Delegates with a null stream.
		post(url, cv, null, encode, responseHandler);
	}

	/**
	 * 补全公共参数，在url后附加 Md5Verify 后异步提交请求
	 * 
	 * @param url
	 * @param cv
	 * @param fileInputStream 当前未使用
	 * @param encode
	 * @param responseHandler
	 */
	public static void post(String url, ContentValues cv,
			InputStream fileInputStream, Boolean encode,
			AsyncHttpResponseHandler responseHandler) {
		try {
			if (client == null) {
				client = new AsyncHttpClient();
			}
			// Must run before getVerify so the hash also covers the added common parameters.
			cv = formatePar(cv);
			JsonRequestParams params = new JsonRequestParams();
			Iterator<Map.Entry<String, Object>> iter = cv.valueSet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				// A null value throws here; the catch below reports it to the handler as a
				// failure.
				params.put(entry.getKey(), entry.getValue().toString());
			}
			String verify = Response.getVerify(cv);
			if(url.contains("?")){
				url += "&"+"Md5Verify=" + verify;
			}else{
				url += "?"+"Md5Verify=" + verify;
			}
			LogManager.d("request:" + url + "_" + params.toString());
			client.post(url, params, encode, responseHandler);
		} catch (Exception e) {
			// 请求未能发出，按失败告知调用者
			responseHandler.sendFailureMessage(0, null, null, e);
			responseHandler.sendFinishMessage();
		}
	}
	
	//补全 ECID、Msisdn、IMEI 公共参数
	private static ContentValues formatePar(ContentValues cv){
		// A null argument is allowed and becomes an empty set of values.
		if(cv==null){
			cv = new ContentValues();
		}
		// Both spellings are checked so a lowercase key supplied by the caller is not paired with
		// a second, uppercase copy.
		if(!cv.containsKey("ECID")&&!cv.containsKey("ecid")){
			cv.put("ECID","609710");
		}
		if(!cv.containsKey("Msisdn")&&!cv.containsKey("msisdn")){
			cv.put("Msisdn",Constants.userId);					
		}
		if(!cv.containsKey("IMEI")&&!cv.containsKey("imei")){
			cv.put("IMEI",Constants.imei);
		}
		return cv;
	}
	//获取缓存数据
	public static String getCache(String url,ContentValues cv){
		String json = "";
		try {
			JsonRequestParams params = new JsonRequestParams();
			cv = formatePar(cv);
			Iterator<Map.Entry<String, Object>> iter = cv.valueSet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				params.put(entry.getKey(), entry.getValue().toString());
			}
			String verify = Response.getVerify(cv);
			if(url.contains("?")){
				url += "&"+"Md5Verify=" + verify;
			}else{
				url += "?"+"Md5Verify=" + verify;
			}
			String realUrl = url + "?"+params.getParamString();
			// The same URL and parameters always map to the same cache file name.
			String fileName = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(realUrl);
			File file = new File(fileName);
			// With no file, the empty string is returned.
			if(file.exists()){
				json = FileUtils.readFile(fileName, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
