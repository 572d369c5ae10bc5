/*
 * Receives a finished BaseTask's result, typed as a plain Object.
 */
package com.evdazo.f3.android.module.eca;

public abstract class CallBack {
	public abstract void doCallBack(Object obj);
}
