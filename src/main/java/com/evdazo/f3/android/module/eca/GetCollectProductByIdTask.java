/*
 * Posts the request JSON to the collect URL for one module type and returns the server response
 * unchanged.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * 本类功能：获得某商品详细信息
 * 
 */
public class GetCollectProductByIdTask extends BaseTask<Object> {
	@Override
	public Object doWork(Object... params) throws Exception {
		// params[0] is not read here; index 1 must be a JSONObject and index 2 an Integer that is
		// appended to the URL.
		JSONObject jsonObj = (JSONObject) params[1];
		int moduleType = (Integer) params[2];
		String urlRequest = Constants.GET_ECA_COLLECT_PATH + moduleType;
		
		Response mServiceBase = new Response();
		return mServiceBase.execute(urlRequest, jsonObj);
	}
}
