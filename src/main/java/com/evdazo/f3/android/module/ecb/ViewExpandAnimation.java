/*
 * Animates a view open or closed over 300 ms by moving its bottom margin between minus its height
 * and 0.
 */
package com.evdazo.f3.android.module.ecb;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起动画：隐藏的 View 从下边距 -高度 展开到 0，显示的 View 收起后隐藏
 */
public class ViewExpandAnimation extends Animation {

	private View mView;
	private ViewGroup.MarginLayoutParams mParams;
	private int mMarginStart;
	private int mMarginEnd;
	private boolean mExpand;

	/**
	 * A hidden view expands and a visible one collapses. The height comes from the layout params
	 * when positive, otherwise from the laid-out height. The view is made visible at once so it
	 * stays drawn while the margin moves.
	 */
	public ViewExpandAnimation(View view) {
		setDuration(300);
		mView = view;
		mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mExpand = view.getVisibility() != View.VISIBLE;
		int height = mParams.height > 0 ? mParams.height : view.getHeight();
		mMarginStart = mExpand ? -height : 0;
		mMarginEnd = mExpand ? 0 : -height;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// For example, a height of 100 while expanding gives -100, then -50 at half time, then
			// 0. At the end the margin returns to 0, and a collapsed view becomes GONE.
			mParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
		} else {
			mParams.bottomMargin = 0;
			if (!mExpand) {
				mView.setVisibility(View.GONE);
			}
		}
		mView.requestLayout();
	}
}
