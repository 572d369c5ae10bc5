/*
 * Callback base with one abstract method taking an untyped result.
 */
package com.evdazo.f3.android.module.articlea;

public abstract class CallBack{
	public CallBack(){
		
	}

	public abstract void doCallBack(Object rs);
	
}
