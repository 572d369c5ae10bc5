/*
 * Calls Response.execute itself instead of a manager class, adding the module type to the list
 * path as a query parameter and returning the JSONObject reply.
 */
package com.evdazo.f3.android.module.newsb;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetNewsListFromServerTask extends BaseTask<JSONObject> {

	@Override
	public JSONObject doWork(Object... params) throws Exception {
		Response response = new Response();
		JSONObject params1 = (JSONObject)params[1];
		// Unboxing to int throws NullPointerException if params[2] is null.
		int moduleType = (Integer)params[2];
        // For example, moduleType 3 produces GET_NEWSB_LIST_PATH followed by "?ModuleType=3", and
        // params1 is passed with it.
        return response.execute(Constants.getNewsB.GET_NEWSB_LIST_PATH + "?ModuleType=" + moduleType, params1);
	}

}
