/*
 * Callback through which an implementer sets up the top bar buttons and their actions.
 */
package com.evdazo.f3.android.module.snsb;

public interface OnTopBarUIListener {
	
	/**
	 * 處理邏輯顯示上方按鈕的回調接口
	 */
	public void setTopBarAndAction(); 

}
