/*
 * Receives the untyped result that BaseTask delivers after its background work finishes.
 */
package com.evdazo.f3.android.module.newsb;

public abstract class CallBack {
	
	public abstract void doCallBack(Object obj);
	
}
