/*
 * Runs a subclass's doWork in the background and passes its result to the CallBack given as the
 * first execute argument; any exception from doWork is logged and null is delivered instead.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.util.base.LogUtil;

public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {
	
	private CallBack callback;
	
	public Context context; 
	
	protected BaseTask(){}
	
	public BaseTask(Context context){
		this.context = context; 
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected T doInBackground(Object... params) {
		T t = null; 
		try {
			// The full params array, CallBack included, is passed unchanged to doWork.
			callback =  (CallBack)params[0];
			t = doWork(params);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("BaseTask Exception....");
		}
		return t;
	}
	
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		try {
			callback.doCallBack(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public abstract T doWork(Object... params) throws Exception;

}
