/*
 * Sends a favorites-management request for one module in the background and passes the raw
 * response object, unparsed, to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.AsyncTask;

import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

/**
 * Package-private, so only classes in this package can start it.
 */
class NewsCollectManageTask extends AsyncTask<Object, Object, Object>
{
    private CallBack callback;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        this.callback = (CallBack) params[0];
        JSONObject jObject = (JSONObject) params[1];
        int ModuleType = (Integer) params[2];
        // Appends the module number to a base ending in "ModuleType=", e.g. 7 gives
        // "ManageFavorites?ModuleType=7".
        String url = InfobConstants.GET_INFOB_FAVORITES_MANAGER_PATH + ModuleType;
        return new Response().execute(url, jObject);
    }
    
    @Override
    protected void onPostExecute(Object resultevent)
    {
        // The callback runs before the base onPostExecute here; AsyncTask's base method does
        // nothing, so this order has no visible effect.
        callback.doCallBack(resultevent);
        super.onPostExecute(resultevent);
    }
    
}
