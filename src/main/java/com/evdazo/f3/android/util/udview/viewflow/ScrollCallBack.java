/*
 * Single-method hook that ViewFlow calls once per gesture, when a horizontal swipe starts.
 */
package com.evdazo.f3.android.util.udview.viewflow;

/**
 * 轮播图开始左右滑动时回调，外层的列表或滚动视图借此不再拦截这次触摸
 */
public interface ScrollCallBack {
	void doScollCallBack();
}
