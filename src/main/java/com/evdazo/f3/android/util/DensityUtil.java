/*
 * Converts dip to pixels using the screen density.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

/**
 * 屏幕密度换算工具
 */
public class DensityUtil {

	/** 根据手机的分辨率从 dip 转成 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds the result: 3dp at density 1.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
