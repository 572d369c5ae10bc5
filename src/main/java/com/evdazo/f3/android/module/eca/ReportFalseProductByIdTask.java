/*
 * Posts a JSON report in the background to a path ending in the module type, then hands the
 * server's result to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.eca;

import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class ReportFalseProductByIdTask extends AsyncTask<Object, Object, Object> {

	private CallBack callback;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Parameters are positional: index 0 is the CallBack, 1 is the JSONObject body and 2 is
		// the Integer module type; any other type throws ClassCastException.
		callback = (CallBack) params[0];
		JSONObject jsonObject = (JSONObject) params[1];
		Response resp = new Response();
		int moduleType = (Integer) params[2];
		return resp.execute(Constants.REPORT_FALSE_PRODUCT_PATH + moduleType,
				jsonObject);
		
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
