/*
 * Supplies one grid cell per PropertyBean option, each labelled with the option's property name.
 * Cell width comes from the screen width and the column count, so that the cells of one row fill
 * the screen. The selected index and column count live in this adapter and are read on every
 * getView call, so callers set them and then ask the list to redraw. Options whose stock count is
 * zero or below are drawn faded and disabled.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;

public class PropertySelectAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private Activity mContext;
	private int screenWidth;
	/**
	 * Replaced by reference in setList; getCount and getView always read whichever list is
	 * current.
	 */
	private ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
	/**
	 * Index of the highlighted option; it starts at 0, so the first option shows as selected until
	 * setSelected is called.
	 */
	private int selected;
	/**
	 * Column count used in the width calculation; 0 means unset and is replaced by 4 the first
	 * time a cell is drawn.
	 */
	private int colume;

	public PropertySelectAdapter(Activity context, int screenWidth) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
	}

	public ArrayList<PropertyBean> getList() {
		return list;
	}

	public void setList(ArrayList<PropertyBean> list) {
		this.list = list;
	}

	public int getSelected() {
		return selected;
	}
	
	public int getColume() {
		return colume;
	}

	public void setColume(int colume) {
		this.colume = colume;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Everything below sits in one try, so a failure while filling a cell is printed and the
		// view is returned as far as it got.
		ViewHolder holder = null;
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.module_ecb_select_item, null);
				holder.mContainer = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}

			ViewGroup.LayoutParams params = holder.mContainer.getLayoutParams();
			// The default is written back to the field, so getColume also reports 4 once any cell
			// has been drawn.
			if (colume == 0) {
				colume = 4;
			}
			// spread the cells evenly over the screen width, with a 12dp gap around each
			int w = DensityUtil.dip2px(mContext, 12) * (colume + 1);
			// For example, with 4 columns, a 1080 px screen and 12dp equal to 36 px, the gaps take
			// 36 × 5 = 180 px and each cell is (1080 − 180) / 4 = 225 px wide; integer division
			// drops any remainder.
			params.width = (screenWidth - w) / colume;
			holder.mContainer.setLayoutParams(params);

			holder.tvName.setText(list.get(position).getPropertyname());

			holder.position = position;
			// Only options in stock can be enabled or shown as selected; at zero or below, the
			// selected index is ignored and the text is drawn at alpha 0x20.
			if(list.get(position).getStockcount()>0){
				convertView.setEnabled(true);
				if (selected == position) {
					holder.mContainer
							.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_select);
					// Alpha 0xFF marks the selected option, against 0x90 for the other options in
					// stock.
					holder.tvName.setTextColor(0xFF000000);
				} else {
					holder.mContainer
							.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
					holder.tvName.setTextColor(0x90000000);
				}
			}else{
				holder.mContainer
						.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
				holder.tvName.setTextColor(0x20000000);
				convertView.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout mContainer;
		int position;
		TextView tvName;

	}

}
