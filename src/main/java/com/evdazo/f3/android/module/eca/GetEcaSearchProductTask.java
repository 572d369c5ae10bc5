/*
 * Casts the second execute argument, which follows the callback, to JSON and posts it to the
 * product-list path, returning the response.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetEcaSearchProductTask extends BaseTask<Object> {

    @Override
    public Object doWork(Object... params) throws Exception {
        JSONObject jsonObject = (JSONObject) params[1];
        return new Response().execute(Constants.GET_ECA_LIST_PATH, jsonObject);
    }

}
