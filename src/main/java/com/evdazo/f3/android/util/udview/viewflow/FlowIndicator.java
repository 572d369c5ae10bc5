package com.evdazo.f3.android.util.udview.viewflow;

/**
 * 轮播图的位置指示器
 */
public interface FlowIndicator {

	/** 绑定轮播图 */
	void setViewFlow(ViewFlow viewFlow);

	/** 轮播图切换到了 position（适配器中的位置） */
	void onSwitched(int position);
}
