/*
 * Fetches a module's categories from the server in the background, which also stores them in the
 * local database. It then reports a Boolean success flag to the callback on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.AsyncTask;

import org.json.JSONObject;

public class GetNewsCatagoryTask extends AsyncTask<Object, Object, Boolean>
{
    private CallBack callback;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected Boolean doInBackground(Object... params)
    {
        this.callback = (CallBack) params[0];
        // The params must come in this order: callback, NewsListUI, Integer module type, request
        // JSONObject. A wrong type throws ClassCastException and a short array throws an index
        // error, both in the background thread.
        NewsListUI activity = (NewsListUI) params[1];
        int ModuleType = (Integer) params[2];
        boolean result = NewsCatagoryManager.getNewsCategoryFromServer(activity, (JSONObject) params[3], ModuleType);
        return result;
    }
    
    @Override
    protected void onPostExecute(Boolean resultevent)
    {
        super.onPostExecute(resultevent);
        callback.doCallBack(resultevent);
    }
}
