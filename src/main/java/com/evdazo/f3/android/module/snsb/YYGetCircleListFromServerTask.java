/*
 * Background task that loads the circle list and hands it to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 从服务器获取动态圈列表
 * 参数：CallBack, Context, 请求JSONObject, 模块ID
 */
public class YYGetCircleListFromServerTask extends AsyncTask<Object, Object, LinkedList<YYCircle>> {

	private CallBack callback;

	@Override
	protected LinkedList<YYCircle> doInBackground(Object... params) {
		// Arguments are positional: CallBack, Context, request JSONObject, then an Integer module
		// type. The callback is saved before the try so that onPostExecute can reach it.
		callback = (CallBack) params[0];
		try {
			Context context = (Context) params[1];
			JSONObject jsonObject = (JSONObject) params[2];
			int moduleType = (Integer) params[3];
			return YYCircleListManager.getCircleListFromServer(context, jsonObject, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(LinkedList<YYCircle> result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
