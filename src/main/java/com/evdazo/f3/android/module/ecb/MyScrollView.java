/*
 * A ScrollView that intercepts a touch gesture only while its movement stays mostly vertical, so
 * horizontal drags reach its children. Once a gesture is judged horizontal, it stays that way
 * until the finger lifts.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private GestureDetector mGestureDetector = new GestureDetector(
			new YScrollDetector());
	View.OnTouchListener mGestureListener;

	private boolean canScroll = true;

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// canScroll latches off. For example, a step with distanceX 10 and distanceY 3 sets it
			// false, and later vertical steps cannot restore it. Only ACTION_UP resets it.
			if (canScroll == true) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// The view intercepts only when both the ScrollView's own logic and the vertical-gesture
		// check agree.
		if (super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return false;
	}

}
