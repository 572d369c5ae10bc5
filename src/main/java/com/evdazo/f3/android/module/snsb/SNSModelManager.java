/*
 * Base for database managers: each instance holds the caller's Context, and all subclasses share
 * one static DataBaseHelper field.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

/**
 * 資料庫操作管理
 * 
 * 
 */
public abstract class SNSModelManager {
	protected static DataBaseHelper db;
	protected Context context;
	
	/**
	 * 建構函數
	 * @param context Activity App
	 */
	public SNSModelManager(Context context){
		this.context = context;
	} 
	
}
