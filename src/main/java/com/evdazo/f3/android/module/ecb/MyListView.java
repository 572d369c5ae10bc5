/*
 * Plain ListView subclass with only the layout-inflation constructor, adding no behaviour of its
 * own.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 商城首页列表（表头是广告轮播图）
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
