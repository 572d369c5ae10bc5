/*
 * Has EcaCategoryManager fetch categories for one module type, then returns a list from a second
 * manager call.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetEcaCategoryFromServerTask extends BaseTask<List<EcaCategoryBean>> {

    @Override
    public List<EcaCategoryBean> doWork(Object... params) throws Exception {
        Context context = (Context) params[1];
        JSONObject jsonObject = (JSONObject) params[2];
        int moduleType = (Integer) params[3];
        // The fetch's return value is not used; the result comes from getFistCategoryList, keyed
        // by the module type as text, so 5 becomes "5".
        EcaCategoryManager.getCategoryFromServer(context, jsonObject, moduleType);
        return EcaCategoryManager.getFistCategoryList(context, String.valueOf(moduleType));
    }

}
