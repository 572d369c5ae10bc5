/*
 * Single-method hook through which async work hands its result back to the caller.
 */
package com.evdazo.f3.android.module.articled;

// 回调函数抽象类
public abstract class CallBack {
	abstract public void doCallBack(Object obj);
}
