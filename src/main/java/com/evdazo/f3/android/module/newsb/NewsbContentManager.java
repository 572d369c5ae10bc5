/*
 * Requests a news detail page from the server and turns the JSON reply into a DetailBean with
 * header fields and a list of Content blocks in reply order. A null reply, a false result flag or
 * a parse error each make it return null.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情页
 */
public class NewsbContentManager {
	public static DetailBean NewsbContent(Context c, JSONObject jsonObject, int msgId, int requestChannel) {
		// requestChannel becomes the ModuleType query parameter, e.g. 3 gives
		// GET_NEWSB_CONTENT_PATH + "?ModuleType=3".
		JSONObject jObj = new Response().execute(Constants.getNewsB.GET_NEWSB_CONTENT_PATH+"?ModuleType="+requestChannel, jsonObject);
		if (jObj == null) {
			return null;
		}
		DetailBean detail = null;
		try {
			if (jObj.getBoolean("result")) {
				// optString returns an empty string for absent header fields, so these never abort
				// the parse.
				String title = jObj.optString("title");
				String source = jObj.optString("source");
				String originalurl = jObj.optString("originalurl");
				String addtime = jObj.optString("addtime");
				String topfigurl = jObj.optString("topfigureurl");
				String shareurl = jObj.optString("shareurl");
				JSONArray jsonArray = jObj.getJSONArray("content");
				List<Content> contents = new ArrayList<Content>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString throws on a missing key, so one incomplete block makes the whole
					// page return null.
					String letter = jsonArray.getJSONObject(i).getString("letter");
					String imageurl = jsonArray.getJSONObject(i).getString("imageurl");
					String imagedesc = jsonArray.getJSONObject(i).getString(
							"imagedesc");
					String ordernum = jsonArray.getJSONObject(i).getString("ordernum");
					contents.add(new Content(letter,imageurl,imagedesc,ordernum));
				}
				// msgId comes from the caller, not the reply.
				detail = new DetailBean(msgId,title,source,originalurl,addtime,contents,topfigurl,shareurl);
			}
			if (detail != null) {
				return detail;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

}
