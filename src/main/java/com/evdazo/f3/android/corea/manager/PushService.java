/*
 * Android service that sends one fixed broadcast action as soon as it is created, then again every
 * time_interval milliseconds until it is destroyed. A Timer thread only posts a message to a
 * handler bound to the main looper, so each sendBroadcast runs on the main thread.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.evdazo.f3.android.util.base.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
	// 刷新广播间隔时间
	public  static  int time_interval = 20000 ;
	private static final int REFRESH_BROADCAST = 101;
	private static Timer timer;
	private static TimerTask task;
	private static Handler myHandler;
	
	public void onCreate() {
		super.onCreate();
		myHandler = new MyHandler(Looper.getMainLooper());
		HandlerThread handlerThread = new HandlerThread("PushService",Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		startRefreshBroad();
		// Sends the first broadcast immediately, since the timer waits a full interval before its
		// first run.
		myHandler.sendEmptyMessage(REFRESH_BROADCAST);

	}
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_BROADCAST:
				Intent intent =new Intent("com.evdazo.tt.ec609710.android.braodcast_action_open_pushb");
				sendBroadcast(intent);
				break;
			}
		}
	}

	/**
	 * 定时刷新广播消息
	 */
	private static void startRefreshBroad() {
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				myHandler.sendEmptyMessage(REFRESH_BROADCAST);
				LogUtil.d(PushService.class.getName(), "send broadcast") ;
			}
		};
		timer.schedule(task, time_interval,time_interval);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	public int onStartCommand(Intent i, int j, int k){
		// Asks the system to recreate the service and redeliver the last intent if its process is
		// killed.
		return  START_REDELIVER_INTENT;
	}
	public void onDestroy() {
		// Stops the timer and drops any queued message so that no broadcast follows destruction.
		task.cancel();
		timer.cancel();
		myHandler.removeMessages(REFRESH_BROADCAST);
		LogUtil.d(PushService.class.getName(), "PushService is stop") ;
		super.onDestroy();
	}

	
}
