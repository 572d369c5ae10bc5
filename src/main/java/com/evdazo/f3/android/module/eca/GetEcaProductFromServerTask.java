/*
 * Fetches the product list for one category through EcaProductManager and returns it.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetEcaProductFromServerTask extends BaseTask<List<EcaProductBean>> {

    @Override
    public List<EcaProductBean> doWork(Object... params) throws Exception {
        // Index 3 must be a String category id, not an Integer; index 1 is a Context, index 2 a
        // JSONObject, and index 0 is not read.
        Context context = (Context) params[1];
        JSONObject jsonObject = (JSONObject) params[2];
        String categoryId = (String) params[3];
        return EcaProductManager.getProductListFromServer(context, jsonObject, categoryId);
    }

}
