/*
 * Fetches the collect list for one module type through EcaCollectManager and returns it.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetEcaCollectFromServerTask extends BaseTask<List<EcaFavoritesBean>> {

    @Override
    public List<EcaFavoritesBean> doWork(Object... params) throws Exception {
        // Expects a Context at index 1, a JSONObject at index 2 and an Integer at index 3; index 0
        // is not read.
        Context context = (Context) params[1];
        JSONObject jsonObject = (JSONObject) params[2];
        Integer moduleType = (Integer) params[3];
        return EcaCollectManager.getCollectFromServer(context, jsonObject, moduleType);
    }

}
