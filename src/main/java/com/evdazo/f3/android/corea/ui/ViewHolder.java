/*
 * Holds the icon and status views of one settings row.
 */
package com.evdazo.f3.android.corea.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 设置列表行的控件
 */
public class ViewHolder {
	ImageView icon;
	TextView status;
}
