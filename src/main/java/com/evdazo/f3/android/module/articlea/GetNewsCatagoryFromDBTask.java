/*
 * Loads one module's saved news categories from the local database off the UI thread, then passes
 * the list to a callback on the UI thread. Params must be ordered callback, Context, Integer
 * module type.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class GetNewsCatagoryFromDBTask extends AsyncTask<Object, Object, List<NewsCategoryBean>>
{
    private CallBack callback;
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }
    
    @Override
    protected List<NewsCategoryBean> doInBackground(Object... params)
    {
        // The callback is kept in a field because only doInBackground receives the params, yet
        // onPostExecute needs it.
        this.callback = (CallBack) params[0];
        return NewsCatagoryManager.getNewsCatagoryListFromDB((Context) params[1], (Integer) params[2]);
    }
    
    @Override
    protected void onPostExecute(List<NewsCategoryBean> resultevent)
    {
        super.onPostExecute(resultevent);
        callback.doCallBack(resultevent);
    }
}
