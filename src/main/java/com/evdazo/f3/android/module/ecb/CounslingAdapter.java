/*
 * Feeds a list of enquiries to a ListView, showing each question with a prefix and showing the
 * reply line only when a reply exists.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品咨询列表：问题及商家回复
 */
public class CounslingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Counsling> counslingList = new ArrayList<Counsling>();

	public CounslingAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so callers must refresh
	 * the view themselves afterwards; a null list would make getCount throw.
	 */
	public void setCounslingList(List<Counsling> counslingList) {
		this.counslingList = counslingList;
	}

	@Override
	public int getCount() {
		return counslingList.size();
	}

	@Override
	public Object getItem(int position) {
		return counslingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their TextViews are cached in a ViewHolder on the tag;
		// recycled rows reuse that holder instead of searching the layout again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.module_ecb_shopcounsling_listitem, null);
			holder = new ViewHolder();
			holder.question = (TextView) convertView.findViewById(R.id.tv_shop_counsling_question);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_shop_counsling_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Counsling counsling = counslingList.get(position);
		holder.question.setText("问：" + counsling.getContent());
		if (StringUtil.isNullOrEmpty(counsling.getReply())) {
			// 商家还未回复
			holder.answer.setVisibility(View.GONE);
		} else {
			// A recycled row may have had its answer hidden for an earlier item, so visibility is
			// set back to VISIBLE every time a reply exists.
			holder.answer.setVisibility(View.VISIBLE);
			holder.answer.setText("答：" + counsling.getReply());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView question;
		TextView answer;
	}
}
