/*
 * WebView with only the inflation constructor, so it can be declared in XML layouts.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的 WebView
 */
public class TTWebView extends WebView {

	public TTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
