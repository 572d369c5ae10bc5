/*
 * Horizontal scroller that shows or hides a left and a right arrow image from its scroll position,
 * checking again after every layout and every scroll change. setSomeParam has to supply the
 * content, the arrows and the activity first; until then the updates are skipped.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的栏目条：内容左边还有未显示的部分时显示左箭头，右边还有时显示右箭头
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView leftImage;
	private ImageView rightImage;
	private Activity activity;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param content 滚动的内容
	 * @param leftImage 左箭头
	 * @param rightImage 右箭头
	 */
	public void setSomeParam(View content, ImageView leftImage, ImageView rightImage, Activity activity) {
		this.content = content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.activity = activity;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout happens before any scrolling, so this sets the arrows for the first position and
		// again after every size change.
		showArrows(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows(l);
	}

	private void showArrows(int scrollX) {
		// A null content means setSomeParam hasn't run yet; the other three fields are set in the
		// same call, so this one check covers them.
		if (content == null || activity.isFinishing()) {
			return;
		}
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// The right arrow shows while the content extends past the right edge: with width 300 and
		// content 800, scroll 0 shows only the right arrow, and at scroll 500 the left one shows
		// while 500 + 300 = 800 hides the right.
		rightImage.setVisibility(scrollX + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
