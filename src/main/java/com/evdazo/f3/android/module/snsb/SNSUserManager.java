/*
 * Returns the stored user ID through a preferences manager built from a Context; getInstance
 * lazily creates one shared instance and ignores later Context arguments.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;

/**
 * 用戶查詢邏輯控制類
 * 進行查詢用戶返回類
 * 
 */
public class SNSUserManager {
	private SNSPreferencesManager prefManager;
	private static SNSUserManager self = null; 
	
	 public static SNSUserManager getInstance(Context context){
		 if(self==null)
			 self = new SNSUserManager(context);
	     return self; 
	 }
	
	public SNSUserManager(Context context) {
		prefManager = new SNSPreferencesManager(context);
	}
	
	/**
	 * 取得用户ID
	 */
	public int getUserID() {
		return prefManager.getUID();
	}
	
}
