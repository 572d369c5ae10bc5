/*
 * Sizes a ListView to the full height of its rows, so that inside a scrolling parent it shows
 * every item instead of its own scroll area. It builds and measures each adapter view once and
 * then sets the layout height directly.
 */
package com.evdazo.f3.android.util.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 解决ListView嵌套在ScrollView中的问题,手动计算ListView高度的方式
 */
public class ListViewAndScrollViewForOneLineHelper
{
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            // Without an adapter, the layout params are left untouched.
            return;
        }

        int totalHeight = 0;
        // Each call passes no convertView, so a fresh row is inflated per item. A height spec of 0
        // lets the row take its natural height, while the width is capped at the list's current
        // width, which is 0 before the first layout.
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                            View.MeasureSpec.AT_MOST), 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 100px with 2px dividers gives 300+4+20=324. An empty adapter
        // yields 20 minus one divider height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))
                + 20;
        // listView.getDividerHeight()获取子项间分隔符占用的高度，另加20
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
