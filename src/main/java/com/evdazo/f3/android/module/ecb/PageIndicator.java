package com.evdazo.f3.android.module.ecb;

import android.support.v4.view.ViewPager;

/**
 * 分页标記接口
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
	

    /**
     * 设置viewPager
     *
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     *  设置viewPager
     *
     * @param view
     * @param initialPosition
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the listener for page change events.
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * <p>Notify the indicator that the fragment list has changed.</p>
     */
    public void notifyDataSetChanged();

}
