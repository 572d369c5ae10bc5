/*
 * Fetches one article by message ID and turns the JSON reply into a NewsContentBean.
 * getNewsContent sends {"MsgID": id} to the article path through Response and parses the reply
 * only when its Result is true. A false Result, a null reply or any exception yields null.
 * getConent reads each header field with defaults and builds the ordered content list from the
 * Content array.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻内容Manager
 */
public class NewsContentManager {

	// 获取内容
	public static NewsContentBean getNewsContent(Context context, int msgID,String moduleUrl) {
		Response responseHandler = new Response();
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("MsgID", msgID);
			JSONObject readData = responseHandler.execute(InfobConstants.GET_INFOB_GetNewsContent_PATH, jsonData);
			// A missing Result key throws, is caught below, and the method returns null.
			if (readData != null && readData.getBoolean("Result")) {
				LogManager.d("GG", "新闻内容" + readData.toString());
				return getConent(msgID, readData);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static NewsContentBean getConent(int msgId,JSONObject jsonObject) throws Exception {
		NewsContentBean o = null;
		try {
			// The opt readers return "" or false for missing keys, so absent header fields do not
			// stop parsing.
			String title = jsonObject.optString("Title");
			String source = jsonObject.optString("Source");
			String addTime = jsonObject.optString("AddTime");
			boolean isCollected = jsonObject.optBoolean("IsFavorites");
			JSONArray content = jsonObject.optJSONArray("Content");
			String wapUrl = jsonObject.optString("WapUrl");
			String shareUrl = jsonObject.optString("ShareUrl");
			List<Content> contents = new ArrayList<Content>();
			// A missing or empty Content array leaves contents as an empty list.
			if (content != null && content.length() > 0) {
				for (int i = 0; i < content.length(); i++) {
					// Each part must carry Letter, ImageUrl and ImageDesc; getString throws if one
					// is missing, and the catch below then makes the method return null instead of
					// a partial bean.
					String letter = content.getJSONObject(i).getString("Letter");
					String imageUrl = content.getJSONObject(i).getString(
							"ImageUrl");
					String imageDesc = content.getJSONObject(i).getString(
							"ImageDesc");
					Content image = new Content(letter, imageUrl, imageDesc);
					contents.add(image);
				}
			}
			o = new NewsContentBean(msgId, title, source, addTime, contents,isCollected,wapUrl,shareUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return o;
	}

}
