/*
 * Posts the request JSON to the fixed detail URL and returns the response unchanged.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetEcaDetailFromServerTask extends BaseTask<Object> {

    @Override
    public Object doWork(Object... params) throws Exception {
        // The Context at index 1 is cast but not passed on; only the JSONObject at index 2 is
        // sent.
        Context context = (Context) params[1];
        JSONObject jsonObject = (JSONObject) params[2];
        return new Response().execute(Constants.GET_ECA_DETAIL_PATH, jsonObject);
    }

}
