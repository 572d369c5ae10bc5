/*
 * Puts a TTListView into the pull-to-refresh layout and allows a pull only when the list is empty
 * or its first row is fully in view at the top.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可下拉刷新的列表，列表本身为 TTListView
 */
public class PullToRefreshListView extends PullToRefreshBaseNew<TTListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TTListView createRefreshableView(Context context, AttributeSet attrs) {
		TTListView listView = new TTListView(context, attrs);
		// 布局中的 id 留给外层
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		if (refreshableView.getCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = refreshableView.getChildAt(0);
		// A first row whose top is above the list's top padding is partly scrolled off, so the
		// pull is refused; no child at all, as before the first layout, counts as ready.
		return first == null || first.getTop() >= refreshableView.getPaddingTop();
	}
}
