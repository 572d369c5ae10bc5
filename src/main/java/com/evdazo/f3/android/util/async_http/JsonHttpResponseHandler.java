/*
 * Turns text responses into JSONObject callbacks. Success content that parses to an object goes to
 * onSuccess(statusCode, JSONObject) and on to onSuccess(JSONObject); arrays, primitives, null
 * content and parse errors go to onFailure(Throwable, JSONObject). Failure content is parsed the
 * same way, so an error body that is a JSON object reaches the caller.
 */
package com.evdazo.f3.android.util.async_http;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回 JSON 对象的异步请求回调
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	/** 请求成功并解析出 JSON 对象 */
	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	/** 请求失败，或返回内容不是 JSON 对象；errorResponse 可能为 null */
	public void onFailure(Throwable error, JSONObject errorResponse) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		try {
			Object json = parseResponse(content);
			// A top-level array such as "[1,2]" or a bare string is rejected and reported as a
			// failure, with the raw content in the exception message.
			if (json instanceof JSONObject) {
				onSuccess(statusCode, (JSONObject) json);
			} else {
				onFailure(new JSONException("返回内容不是JSON对象: " + content), (JSONObject) null);
			}
		} catch (JSONException e) {
			onFailure(e, (JSONObject) null);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
		Object json = null;
		try {
			json = parseResponse(content);
		} catch (JSONException e) {
		}
		onFailure(error, json instanceof JSONObject ? (JSONObject) json : null);
	}

	private Object parseResponse(String content) throws JSONException {
		if (content == null) {
			return null;
		}
		// Trimming lets content with leading whitespace or a trailing newline parse; nextValue
		// reads only the first value, so text after it is not checked.
		return new JSONTokener(content.trim()).nextValue();
	}
}
