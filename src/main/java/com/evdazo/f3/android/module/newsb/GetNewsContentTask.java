/*
 * Builds a DetailBean by forwarding a Context, a JSONObject and two integers from params 1 to 4 to
 * NewsbContentManager.NewsbContent.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import org.json.JSONObject;

public class GetNewsContentTask extends BaseTask<DetailBean> {

	@Override
	public DetailBean doWork(Object... params) throws Exception {		
		return NewsbContentManager.NewsbContent((Context)params[1], (JSONObject)params[2], (Integer)params[3], (Integer)params[4]);
	}

}
