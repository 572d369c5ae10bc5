/*
 * Loads one news item's content off the UI thread through NewsContentManager and passes the
 * resulting bean to a callback on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.os.AsyncTask;

public class GetNewsContentTask extends AsyncTask<Object, Object, NewsContentBean>
{
    private CallBack callback;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected NewsContentBean doInBackground(Object... params)
    {
        this.callback = (CallBack) params[0];
        // params[1] must be a Context, params[2] an Integer and params[3] a String. All three are
        // passed unchanged to getNewsContent.
        NewsContentBean content = NewsContentManager.getNewsContent((Context) params[1], (Integer) params[2], (String) params[3]);
        return content;
    }
    
    @Override
    protected void onPostExecute(NewsContentBean resultevent)
    {
        super.onPostExecute(resultevent);
        callback.doCallBack(resultevent);
    }
}
