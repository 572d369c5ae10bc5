/*
 * Draws a row of dots under a ViewPager and fills the dot for the current page. It registers
 * itself as the pager's page-change listener, records the selected page and redraws, and it
 * forwards every event to an optional second listener. The dot count comes from setItemCount, not
 * from the pager, so both setItemCount and setViewPager must be called before it shows anything
 * useful.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点索引。ViewPager 的页数可能是无限的（Integer.MAX_VALUE），
 * 所以圆点个数由 setItemCount 给出，当前点为 页码 % 个数
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mItemCount;
	private int mCurrentPage;
	private float mRadius;
	private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp converted to pixels, so density 2 gives 6px. Page dots are translucent
		// white and the current dot is opaque white.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(0x88FFFFFF);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	/** 设置圆点个数 */
	public void setItemCount(int count) {
		mItemCount = count;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This takes the pager's single listener slot, so other code must listen through
		// setOnPageChangeListener on this view rather than on the pager.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		// mViewPager is dereferenced here, so setViewPager must have been called first.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每个点占 4 个半径宽，居中排列
		int width = (int) (mItemCount * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mItemCount <= 0) {
			return;
		}
		// left is the centre of the first dot in the centred row. With width 200, 5 dots and
		// radius 6, left is (200 - 120) / 2 + 12 = 52, giving centres at 52, 76, 100, 124 and 148;
		// page 12 fills dot 12 % 5 = 2.
		float left = (getWidth() - mItemCount * 4 * mRadius) / 2 + 2 * mRadius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < mItemCount; i++) {
			canvas.drawCircle(left + i * 4 * mRadius, cy, mRadius,
					i == mCurrentPage % mItemCount ? mPaintFill : mPaintPage);
		}
	}
}
