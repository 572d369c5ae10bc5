/*
 * Contract for moving between the screens of a tab: opening a screen by class with or without a
 * request code, going back or home, forwarding, and opening a top screen.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;

/**
 * 界面管理（标签页内的界面栈），由 HomeUI 实现
 */
public interface IActivtyManager {

	public void startNewActivity(Class<?> cls, Intent intent);

	public void startNewActivity(Class<?> cls, Intent intent, int requestCode);

	public Context getContext();

	public void goBack();

	public void goHome();

	public void startForwardActivity(IActivityForwarder fowader, Intent intent, int requestCode);

	public void startTopActivity(Class<?> cls, Intent intent);
}
