/*
 * List footer with a "more" row whose label and progress bar switch between idle and loading. The
 * show and hide methods act separately, so callers pair showProgressBar with hideProgressBar to
 * restore the idle label.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.ec609710.android.R;

/**
 * 列表尾部：“更多”栏和加载中进度条，作为ListView的footer使用
 */
public class TTListViewFooter extends LinearLayout {

	/** “更多”栏，点击加载下一页 */
	private View moreLinearLayout;

	private TextView moreTextView;

	private View progressBar;

	public TTListViewFooter(Context context) {
		super(context);
		// Inflating with a root and no attach flag attaches the layout under this view, which the
		// findViewById calls rely on.
		LayoutInflater.from(context).inflate(R.layout.framework_listview_footer, this);
		moreLinearLayout = findViewById(R.id.footer_ll_content);
		moreTextView = (TextView) findViewById(R.id.footer_tv_more);
		progressBar = findViewById(R.id.footer_pb_loading);
	}

	public View getMoreLinearLayout() {
		return moreLinearLayout;
	}

	public void showMoreLinearLayout() {
		moreLinearLayout.setVisibility(View.VISIBLE);
	}

	public void hideMoreLinearLayout() {
		moreLinearLayout.setVisibility(View.GONE);
	}

	/** 加载中 */
	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
		// The label is set in code, so it overrides any text in the layout file each time the
		// state switches.
		moreTextView.setText("加载中...");
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
		moreTextView.setText("更多");
	}
}
