/*
 * Fetches a page of news from the server in the background via NewsListManager and passes the
 * returned JSONObject to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class GetNewsListTask extends AsyncTask<Object, Object, JSONObject>
{
    private CallBack callback;

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Object... params)
    {
        this.callback = (CallBack) params[0];
        // Params must be callback, Context, request JSONObject, Integer, in that order. The
        // Integer is forwarded as the third argument of getNewsListFromServer.
        JSONObject result = NewsListManager.getNewsListFromServer((Context) params[1], (JSONObject) params[2], (Integer) params[3]);
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject resultevent)
    {
        super.onPostExecute(resultevent);
        callback.doCallBack(resultevent);
    }
}
