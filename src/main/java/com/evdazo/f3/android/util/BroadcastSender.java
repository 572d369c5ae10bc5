/*
 * Sends Android broadcasts for an action, copying any ContentValues entries into the intent as
 * string extras.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class BroadcastSender {
	protected Context context;
	protected Intent intent;
	protected ContentValues cv;
	
	public BroadcastSender(Context context){
		this.context=context;
	}
	public void broadcast(String action, ContentValues cv){
		// Each call builds a new intent and stores it in the field, replacing the last one.
		intent=new Intent(action);
		if(cv!=null){
			for(Map.Entry<String, Object> e : cv.valueSet()){
				// Concatenation turns every value into text, so a null value becomes "null".
				intent.putExtra(e.getKey(), e.getValue() + "");
			}
		}
		context.sendBroadcast(intent);
	}
	public void broadcast(String action){
		broadcast(action,null);
	}
}
