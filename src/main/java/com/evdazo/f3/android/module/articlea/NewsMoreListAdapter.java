/*
 * Binds a list of NewsCategoryBean entries to an Android list view, one row per entry showing its
 * category name. Count, items and rows are all read from whichever list reference is current, the
 * one given at construction or the last one passed to setNewsList. Row views are reused through a
 * holder kept in each view's tag.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class NewsMoreListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsCategoryBean> list;

	private Context context;

	public NewsMoreListAdapter(final Context context, final List<NewsCategoryBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Only swaps the backing reference; getCount and getView read the new list on their next call.
	 */
	public void setNewsList(final List<NewsCategoryBean> list) {
		this.list = list;
	}

	public List<NewsCategoryBean> getNewsList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Ids are plain positions, so an id names a slot rather than a particular category.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View itemView = convertView;
		NewsMoreViewHolder viewHolder;

		// A fresh view gets the row layout inflated and its TextView cached in a holder in the
		// tag, so recycled views skip findViewById.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.module_articlea_more_item, null);
			viewHolder = new NewsMoreViewHolder();
			viewHolder.tv = (TextView) itemView.findViewById(R.id.categoryName);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (NewsMoreViewHolder) itemView.getTag();
		}
		// Recycled views must show the category of the current position
		viewHolder.tv.setText(list.get(position).getCategoryName());
		return itemView;
	}

	class NewsMoreViewHolder {
		TextView tv;
	}
}
