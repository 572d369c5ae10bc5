/*
 * Wraps an inflated list footer whose content area switches between a loading indicator and a
 * get-more prompt. Callers attach getView to the list once, then call showLoading, showGetMore or
 * hide as the loading state changes.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdazo.f3.ec609710.android.R;

public class ResultFooter {
	private View mFooterView;
	private View mContent;
	private LinearLayout llLoading;
	private LinearLayout llGetMore;

	public ResultFooter(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.module_ecb_list_result_footer, null, false);
		mContent = mFooterView.findViewById(R.id.footer_content);
		llLoading = (LinearLayout) mContent.findViewById(R.id.ll_footer_loading);
		llGetMore = (LinearLayout) mContent.findViewById(R.id.ll_footer_getmore);
	}
	
	public View getView() {
		return mFooterView;
	}
	
	public View getContent() {
		return mContent;
	}
	
	/**
	 * GONE collapses only the inner content, so the footer view stays attached to the list but
	 * takes no height.
	 */
	public void hide() {
		mContent.setVisibility(View.GONE);
	}
	
	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Makes the content visible first, so this also works after hide; the two sub-layouts are
	 * always set opposite to each other.
	 */
	public void showLoading() {
		show();
		llLoading.setVisibility(View.VISIBLE);
		llGetMore.setVisibility(View.GONE);
	}
	
	public void showGetMore() {
		show();
		llLoading.setVisibility(View.GONE);
		llGetMore.setVisibility(View.VISIBLE);
	}
}
