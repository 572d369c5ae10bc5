/*
 * List that can be told to stop intercepting touches for the rest of a single gesture, so a header
 * that is being swiped horizontally keeps receiving the moves.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 头部带轮播图的列表：轮播图左右滑动时（setHeaderScolling(true)），直到手指抬起前列表不拦截触摸
 */
public class TTListView extends ListView {
	private boolean headerScolling = false;

	public TTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderScolling(boolean headerScolling) {
		this.headerScolling = headerScolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each new gesture starts with the flag cleared, so a flag set during an earlier swipe
		// never carries over.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			headerScolling = false;
		}
		if (headerScolling) {
			// Returning false leaves the gesture to the child; the list neither scrolls nor takes
			// over until the next ACTION_DOWN.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
