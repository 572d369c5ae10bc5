/*
 * Sends an app-wide broadcast Intent whose action is the given name and copies each ContentValues
 * entry into a String extra; the one-argument form sends it with no extras.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class BroadcastSender {
	
	protected Context context;
	protected ContentValues cv;
	protected Intent intent;
	
	public BroadcastSender(Context context) {
		this.context = context;
	}

	/**
	 * 进行广播的发送
	 * @param broadcastName 发送广播名
	 * @param values 发送附带的数据
	 */
	public void broadcast(String broadcastName, ContentValues values){
		intent = new Intent(broadcastName);
		if(values != null){
			for(@SuppressWarnings("rawtypes") Map.Entry entry : values.valueSet()){
				// Values become text by concatenation, so an Integer 5 arrives as "5" and a null
				// value as "null"; receivers must read them with getStringExtra.
				intent.putExtra((String)entry.getKey(), ""+entry.getValue());
			}
		}
		context.sendBroadcast(intent);
	}
	
	/**
	 * 进行广播的发送
	 * @param broadcastName 发送广播名
	 */
	public void broadcast(String broadcastName){
		broadcast(broadcastName, null);
	}
}
