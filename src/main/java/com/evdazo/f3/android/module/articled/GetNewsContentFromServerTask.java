/*
 * Fetches article detail off the UI thread through NewsContentManager and gives the result to a
 * caller-supplied CallBack on the UI thread. The result may be null when the request or parsing
 * fails.
 */
package com.evdazo.f3.android.module.articled;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * 从服务器端加载文章详情
 */
public class GetNewsContentFromServerTask extends AsyncTask<Object, Object, NewsContentBean> {
	private CallBack callback;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * execute must get exactly a CallBack, a Context, the request JSONObject and an Integer module
	 * type, in that order, or the casts here fail.
	 */
	@Override
	protected NewsContentBean doInBackground(final Object... obj) {
		// 定义回调函数
		callback = (CallBack) obj[0];
		Context ctx = (Context) obj[1];
		JSONObject json = (JSONObject) obj[2];
		int moduleType = (Integer) obj[3];
		// 加载文章详情
		NewsContentBean content = NewsContentManager.getNewsContentFromServer(ctx, json, moduleType);
		return content;
	}

	/**
	 * Runs on the UI thread after doInBackground has stored callback; a null content is passed on
	 * unchanged.
	 */
	@Override
	protected void onPostExecute(final NewsContentBean content) {
		super.onPostExecute(content);
		// 执行回调函数
		callback.doCallBack(content);
	}
}
