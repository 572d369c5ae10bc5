/*
 * Fetches one article body by content ID and turns the server's JSON reply into NewsContentBean
 * objects, returning null when the request or the parsing fails.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻正文
 */
public class NewsContentManager {

	/**
	 * 从服务器获取新闻正文
	 * 
	 * @param context
	 * @param contentID 正文资源标识
	 * @return 失败时为 null
	 */
	public static List<NewsContentBean> getNewsContentFromServer(Context context, int contentID) {
		// The request is {"ContentID": id}; null is returned unless the reply has "Result" true
		// and an "Info" array.
		try {
			JSONObject request = new JSONObject();
			request.put("ContentID", contentID);
			JSONObject object = new Response().execute(Constants.GET_NEWS_GetNewsContent_PATH, request);
			if (object != null && object.getBoolean("Result")) {
				List<NewsContentBean> list = new ArrayList<NewsContentBean>();
				JSONArray jsonArray = object.getJSONArray("Info");
				// Every entry needs MsgID, Title, Content, Source and AddTime. One missing key
				// throws, the catch logs it, and the whole list becomes null. An empty Info array
				// gives an empty list, not null.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					list.add(new NewsContentBean(obj.getInt("MsgID"), obj.getString("Title"), obj.getString("Content"),
							obj.getString("Source"), obj.getString("AddTime")));
				}
				return list;
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return null;
	}
}
