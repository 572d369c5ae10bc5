/*
 * Runs a subclass's doWork on the AsyncTask background thread and delivers its result to a
 * CallBack on the UI thread. The first execute argument must be the CallBack, and the full
 * argument array, callback included, goes on to doWork. Any exception in doWork becomes a null
 * result.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.util.base.LogUtil;

public abstract class BaseTask<T> extends AsyncTask<Object, Object, T>{

	public Context context;
	
	private CallBack callback;
	
	public Exception exception;
	
	protected BaseTask(){
		
	}
	
	public BaseTask(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(Object... obj) {
		T doWork = null;
		try {
			callback = (CallBack) obj[0];
			doWork = doWork(obj);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("BaseTask Exception....");
			doWork = null;
		}
		
		return doWork;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
	
	public abstract T doWork(Object... obj) throws Exception; 
	
}
