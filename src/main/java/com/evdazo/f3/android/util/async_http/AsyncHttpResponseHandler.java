package com.evdazo.f3.android.util.async_http;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.FileUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.Header;

/**
 * 异步请求的回调（loopj AsyncHttpResponseHandler），增加缓存回调 onCache
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/** 缓存文件，由 AsyncHttpClient.get 设置；请求成功后把返回内容存入 */
	String cacheFileName;

	/** loopj 的 Handler 只弱引用回调，消息送达前回调被回收就收不到结果；这里的 Handler 强引用它 */
	private final Handler handler = Looper.myLooper() == null ? null : new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AsyncHttpResponseHandler.this.handleMessage(msg);
		}
	};

	/**
	 * 请求发出前，把上次缓存的返回内容交给调用者；没有缓存时为 ""
	 * 
	 * @param content
	 */
	public void onCache(String content) {
	}

	@Override
	protected void sendMessage(Message msg) {
		if (handler == null || getUseSynchronousMode()) {
			super.sendMessage(msg);
		} else if (!Thread.currentThread().isInterrupted()) {
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (cacheFileName != null && responseBody != null) {
			try {
				FileUtils.writeFile(new String(responseBody, getCharset()), cacheFileName, getCharset());
			} catch (IOException e) {
				LogManager.logEx(e);
			}
		}
		super.onSuccess(statusCode, headers, responseBody);
	}
}
