/*
 * Holds the "result" and "notice" strings of a JSON response. isSucceed is true only when result
 * is exactly "true". A null json leaves both fields null, so isSucceed returns false, and a
 * missing key throws JSONException from the constructor.
 */
package com.evdazo.f3.android.module.newsb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * web请求返回的状态和描述信息
 * 
 * result: 返回码,“true”或“false”
 * notice: 返回文字描述
 */
public class ResponseStatus {

	protected String result;
	protected String notice;

	/**
	 * 
	 * @param json
	 *            含返回状态和返回文字描述
	 */
	public ResponseStatus(final JSONObject json) throws JSONException {
		setValueFromJson(json);
	}

	/** 设置该变量的值 */
	public void setValueFromJson(final JSONObject json) throws JSONException {
		if (json == null)
			return;
		result = json.getString("result");
		notice = json.getString("notice");

	}

	public boolean isSucceed() {
		return "true".equals(result);
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	
}
