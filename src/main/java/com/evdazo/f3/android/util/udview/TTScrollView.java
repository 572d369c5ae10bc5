/*
 * Scroll view that stops intercepting for the rest of a gesture once its horizontal child reports
 * a swipe through setSubViewScolling.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 内含左右滑动控件（如轮播ViewFlow）的ScrollView：子控件左右滑动时不拦截触摸事件
 */
public class TTScrollView extends ScrollView {

	/** 内部左右滑动的子控件 */
	private View subScrollView;

	/** 子控件是否正在左右滑动 */
	private boolean subViewScolling = false;

	public TTScrollView(Context context) {
		super(context);
	}

	public TTScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSubScrollView(View subScrollView) {
		this.subScrollView = subScrollView;
	}

	public void setSubViewScolling(boolean subViewScolling) {
		this.subViewScolling = subViewScolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 新的触摸开始，等子控件重新报告
			subViewScolling = false;
		}
		// Both a registered child and the flag are needed: without setSubScrollView the flag has
		// no effect, and because ACTION_DOWN resets it, each swipe must set it again.
		if (subScrollView != null && subViewScolling) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
