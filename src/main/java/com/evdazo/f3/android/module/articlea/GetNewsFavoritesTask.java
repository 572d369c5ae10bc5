/*
 * Posts a request for a module's saved favorites in the background and gives the raw JSON
 * response, unparsed, to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.AsyncTask;

import com.evdazo.f3.android.util.Response;

import org.json.JSONObject;

public class GetNewsFavoritesTask extends AsyncTask<Object, Object, Object>
{
    private CallBack callback;
    /**
     * Holds the response of the latest run, which is also the value returned to onPostExecute.
     */
    private JSONObject jObject = null;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        this.callback=(CallBack) params[0];
        JSONObject paramRequest = (JSONObject) params[1];
        int ModuleType = (Integer) params[2];
        // The base path ends in "ModuleType=", so module type 3 gives
        // ".../articlea/GetFavorites?ModuleType=3".
        String url = InfobConstants.GET_INFOB_FAVORITES_PATH+ModuleType;
        jObject = new Response().execute(url, paramRequest);
        return jObject;
    }
     
    @Override
    protected void onPostExecute(Object resultevent)
    {
        super.onPostExecute(resultevent);
        callback.doCallBack(resultevent);
    }
}
