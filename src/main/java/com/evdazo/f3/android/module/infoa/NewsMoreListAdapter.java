/*
 * Adapts a list of news category beans to a list view, showing each category's name in one
 * inflated row. getView reuses recycled rows and keeps a holder in the row's tag, so the text view
 * is found only once per row.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec609710.android.R;

import java.util.List;

/**
 * 更多栏目列表
 */
public class NewsMoreListAdapter extends BaseAdapter {
    private List<NewsCatagoryBean> list;
    private Context context;

    public NewsMoreListAdapter(Context context, List<NewsCatagoryBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setNewsList(List<NewsCatagoryBean> list) {
        // Only replaces the reference; no change notification is sent here.
        this.list = list;
    }

    public List<NewsCatagoryBean> getNewsList() {
        return list;
    }

    @Override
    public int getCount() {
        // The list must not be null, whether it came from the constructor or from setNewsList.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsMoreViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.module_infoa_more_item, null);
            holder = new NewsMoreViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.categoryName);
            convertView.setTag(holder);
        } else {
            holder = (NewsMoreViewHolder) convertView.getTag();
        }
        holder.tv.setText(list.get(position).getCategoryName());
        return convertView;
    }

    class NewsMoreViewHolder {
        TextView tv;
    }

}
