/*
 * Runs a subclass's doWork on a background thread and hands its result to a CallBack on the main
 * thread. The CallBack must be the first execute argument, and doWork gets the whole array, so its
 * own inputs start at index one.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.util.base.LogUtil;

public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {

	public Exception exception;
	// CallBack回调接口
	private CallBack	callback;
	// 上下文
	public Context context;

	protected BaseTask() {
		
	}

	public BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected T doInBackground(Object... params) {
		T obj = null;

		try {
			callback = (CallBack) params[0];
			// If doWork throws, the exception is only logged and null is passed to the callback.
			obj = doWork(params);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("BaseTask Exception....");
		}

		return obj;

	}

	// 主线程，把后台结果交给回调
	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);

		// 进行回调
		callback.doCallBack(result);

	}

	/**
	 * 后台处理任务
	 * @param params
	 * @throws Exception 
	 */
	public abstract T doWork(Object... params)
			throws Exception;
}
