/*
 * Sends a comment JSON body to the add-comment path with the module type as a query parameter off
 * the UI thread, then hands the result to a CallBack.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.AsyncTask;

import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetNewsAddCommentFromServerTask extends AsyncTask<Object, Object, Object> {
	private CallBack callback;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Parameters must come in this order: CallBack, JSONObject, Integer module type; the
		// callback is kept for onPostExecute, which runs on the UI thread.
		callback = (CallBack)params[0];
		JSONObject requestBodyObject = (JSONObject)params[1];
		int moduleType = (Integer)params[2];
		String requestUrl = InfobConstants.GET_INFOB_ADD_COMMENT_PATH + "?ModuleType="+moduleType;
		return (new Response()).execute(requestUrl,requestBodyObject);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
