/*
 * Posts the request JSON to the order-number URL for one module type and returns the response.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetOrderNumTask extends BaseTask<Object> {

    @Override
    public Object doWork(Object... params) throws Exception {
        // Index 1 is the JSONObject and index 2 an Integer, so module type 3 appends "3" to the
        // path.
        JSONObject jsonObject = (JSONObject) params[1];
        Response response = new Response();
        int moduleType = (Integer) params[2];
        return response.execute(Constants.GET_ECA_ORDER_NO_PATH + moduleType, jsonObject);
    }
}
