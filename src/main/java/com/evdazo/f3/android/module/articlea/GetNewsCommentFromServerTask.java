/*
 * Requests news comments from the server off the UI thread and hands the resulting list of comment
 * beans to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.json.JSONObject;

public class GetNewsCommentFromServerTask extends AsyncTask<Object, Object, List<NewsCommentBean>>
{
    private CallBack callback;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected List<NewsCommentBean> doInBackground(Object... params)
    {
        // Params must be callback, Context, request JSONObject, in that order. The callback is
        // stored so onPostExecute, which gets no params, can call it.
        callback = (CallBack) params[0];
        return NewsCommentManager.getNewsCommentFromServer((Context) params[1], (JSONObject) params[2]);
    }
    
    @Override
    protected void onPostExecute(List<NewsCommentBean> resultevent)
    {
        super.onPostExecute(resultevent);
        callback.doCallBack(resultevent);
    }
}
