/*
 * Holds one product enquiry and the merchant's reply, read from a JSON object whose content and
 * reply keys must both exist or getString throws JSONException.
 */
package com.evdazo.f3.android.module.ecb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品咨询：用户的问题和商家的回复（未回复时为空）
 */
public class Counsling {

	private String content;
	private String reply;

	public Counsling(JSONObject json) throws JSONException {
		content = json.getString("content");
		reply = json.getString("reply");
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}
}
