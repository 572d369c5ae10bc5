/*
 * Draws one dot per real carousel image, centred horizontally, with the dot for the current
 * position highlighted. The ViewFlow supplies the dot count through getmSideBuffer and reports
 * position changes through onSwitched, and both setViewFlow and onSwitched trigger a redraw.
 */
package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点：当前一张为白色实心点，其余为灰色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	private int currentPosition = 0;
	private float radius;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp in pixels, so on a screen with density 2 it is 6 pixels and the dots
		// sit 24 pixels apart.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x88888888);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	public void onSwitched(int position) {
		currentPosition = position;
		invalidate();
	}

	/** 圆点个数：实际图片张数 */
	private int getCount() {
		// 0 until setViewFlow is called, so onMeasure reserves no width for dots and onDraw draws
		// nothing.
		return viewFlow == null ? 0 : viewFlow.getmSideBuffer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets 4 radii of width, its diameter plus one diameter of gap; the height is one
		// diameter plus 1 pixel.
		int width = getPaddingLeft() + getPaddingRight() + (int) (getCount() * radius * 4);
		int height = getPaddingTop() + getPaddingBottom() + (int) (radius * 2) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float space = radius * 4;
		// 居中排列
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * space) / 2 + space / 2;
		float cy = getHeight() / 2f;
		// The position can be very large for a looping adapter, so it is taken modulo the dot
		// count; position 7 with 3 images marks dot 1.
		int active = currentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * space, cy, radius, i == active ? activePaint : inactivePaint);
		}
	}
}
