/*
 * Supplies the grid cells for one category's subcategory names, each cell a third of the usable
 * screen width and showing at most six characters. GoodsCategory creates one per list row, fills
 * it through setList and changes a tapped cell's look from its own click listener, while getView
 * resets each bound cell to the unselected look.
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

/**
 * 页面布局中GridView的适配器
 * 
 */
public class GvSelectAdapter extends BaseAdapter {
	private Activity mContext;
	LayoutInflater inflater;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Width in pixels passed in by the creator; the cell width is derived from it.
	 */
	private int screenWidth = 0;

	public GvSelectAdapter(Activity context, int lcdWidth) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		screenWidth = lcdWidth;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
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

	/**
	 * Stored on the cell view with setTag so that recycled cells skip the findViewById lookups.
	 */
	static class ViewHolder {
		RelativeLayout mContainer;
		TextView tvName;
		int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.module_ecb_select_item, null);
				holder.mContainer = (RelativeLayout) convertView.findViewById(R.id.container);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}
			/*
			 * 处理每个item的宽度：根据屏幕宽度减去4个15dp的间距后三等分
			 */
			ViewGroup.LayoutParams lp = holder.mContainer.getLayoutParams();

			// Four 15dp gaps are removed and the rest is split three ways. For example, 1080px at
			// density 3 gives (1080 - 45*4) / 3 = 300px.
			lp.width = (screenWidth - DensityUtil.dip2px(mContext, 15.0F) * 4) / 3;
			holder.mContainer.setLayoutParams(lp);

			String str = list.get(position);
			// Names longer than six characters are cut to their first six; shorter names are shown
			// unchanged.
			if (str.length() > 6) {
				str = str.substring(0, 6);
			}
			holder.tvName.setText(str);
			holder.position = position;
			// Every bind restores the unselected look, so a highlight set by GoodsCategory's click
			// listener is lost when the cell is rebound.
			holder.mContainer.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
			holder.tvName.setTextColor(0xffABABAB);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
