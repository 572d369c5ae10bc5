/*
 * Requests article detail from the server and turns the JSON reply into a NewsContentBean.
 * getNewsContentFromServer posts the request JSON with the module type as a query parameter and
 * checks the result flag. A successful reply goes to getConent, which reads the title, source,
 * addtime and the content array. A missing reply, a false flag or any parsing error gives null.
 */
package com.evdazo.f3.android.module.articled;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsContentManager {

	/**
	 * 从服务器获取文章详情
	 */
	public static NewsContentBean getNewsContentFromServer(final Context context, final JSONObject json, final int moduleType) {
		NewsContentBean newsContentBean = null;
		/** 发送请求 */
		JSONObject alljson = new Response().execute(Constants.ARTICLED_GET_CONTENT + "?ModuleType=" + moduleType, json);
		if (alljson != null) {
			try {
				// 判断返回状态
				boolean bResult = alljson.getBoolean("result");
				if (bResult) {
					newsContentBean = getConent(alljson);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return newsContentBean;
	}

	private static NewsContentBean getConent(final JSONObject alljson) throws Exception {
		NewsContentBean newsContetBean = null;
		try {
			String title = alljson.getString("title");
			String source = alljson.getString("source");
			String adddate = alljson.getString("addtime");
			JSONArray contentdata = alljson.getJSONArray("content");
			List<NewsContentBean.Contents> list = new ArrayList<NewsContentBean.Contents>();
			NewsContentBean.Contents cont = null;
			for (int i = 0; i < contentdata.length(); i++) {
				JSONObject jsonObject = contentdata.getJSONObject(i);
				// Contents is an inner class, so a throwaway NewsContentBean serves as its
				// enclosing instance; each element parses its own fields.
				cont = new NewsContentBean().new Contents(jsonObject);
				list.add(cont);
			}
			newsContetBean = new NewsContentBean(title, source, adddate, list);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsContetBean;
	}
}
