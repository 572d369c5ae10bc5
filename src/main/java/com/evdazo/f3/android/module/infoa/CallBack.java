/*
 * Receives a task's result as an Object after the background work ends.
 */
package com.evdazo.f3.android.module.infoa;

public abstract class CallBack {
	public abstract void doCallBack(Object obj);
}
