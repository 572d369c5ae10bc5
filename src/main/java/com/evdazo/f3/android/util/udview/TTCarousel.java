/*
 * Inflates the carousel layout and wires its ViewFlow to the dot indicator and to the caption
 * text, then offers sizing and a hook that stops a TTListView from intercepting touches while the
 * carousel is being swiped.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;

/**
 * 列表头部的轮播图：图片、圆点和标题（framework_carousel）
 */
public class TTCarousel extends LinearLayout {
	private FrameLayout fViewFlow;
	private ViewFlow mViewFlow;

	public TTCarousel(Context context) {
		super(context);
		// With attachToRoot true, the inflated views are added under this LinearLayout, which the
		// findViewById calls below depend on.
		LayoutInflater.from(context).inflate(R.layout.framework_carousel, this, true);
		fViewFlow = (FrameLayout) findViewById(R.id.newsviewflow);
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// setFlowIndicator also calls setViewFlow on the indicator, linking the two in both
		// directions.
		mViewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));
		mViewFlow.setText((TextView) findViewById(R.id.viewflowtext));
	}

	/** 轮播图区域 */
	public FrameLayout getFViewFlow() {
		return fViewFlow;
	}

	public ViewFlow getMViewFlow() {
		return mViewFlow;
	}

	/** 轮播图宽为 width，高为 width / ratio */
	public void setViewFlowSize(int width, int ratio) {
		ViewGroup.LayoutParams params = fViewFlow.getLayoutParams();
		params.width = width;
		// Integer division: width 720 with ratio 3 gives height 240, a remainder is dropped, and a
		// ratio of 0 throws ArithmeticException.
		params.height = width / ratio;
		fViewFlow.setLayoutParams(params);
	}

	/** 轮播图左右滑动时，列表不再拦截这次触摸 */
	public void setScollCallBack(final TTListView listView) {
		mViewFlow.setScollCallBack(new ScrollCallBack() {
			public void doScollCallBack() {
				// The list clears this flag on the next ACTION_DOWN, so it lasts only for the
				// current gesture.
				listView.setHeaderScolling(true);
			}
		});
	}
}
