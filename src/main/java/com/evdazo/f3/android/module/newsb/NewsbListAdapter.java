/*
 * Binds a list of NewsbListBean items to news rows for the list owned by a NewsbListFragment,
 * reusing row views through a ViewHolder stored as each row's tag. Each row shows a shortened
 * title, a relative add time, read or unread colours and an icon fetched through AsyncImageLoader.
 * Tapping a row opens its link URL when it has one; otherwise it starts DetailUI with every item's
 * message ID, marks the item read in memory and asks the fragment to save that flag through
 * updateReadInDB. setNewsList must be called before the list view queries the adapter, because
 * getCount reads the list directly.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.Date;
import java.util.List;

public class NewsbListAdapter extends BaseAdapter {
    /**
     * Owning fragment; it supplies the activity, resources, startActivity and the call that saves
     * read state.
     */
    private NewsbListFragment mContext;
    private List<NewsbListBean> newsList;
    private LayoutInflater inflater;
    /**
     * One loader for the adapter, shared by all rows.
     */
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    /**
     * Module code, forwarded to DetailUI as the "module_type" extra.
     */
    private int moduleType;
    /**
     * Title given to Engine.viewUrl when a tapped row has a link URL; setTitle can replace it
     * after construction.
     */
    private String WebTitle;

    public void setTitle(String title) {
        WebTitle = title;
    }

    /**
     * The inflater is taken from the fragment's activity, so the fragment must already be attached
     * when the adapter is built.
     */
    public NewsbListAdapter(NewsbListFragment context, int moudleType,
            String title) {
        mContext = context;
        moduleType = moudleType;
        WebTitle = title;
        inflater = LayoutInflater.from(mContext.getActivity());
    }

    /**
     * Keeps the given list reference itself, so the fragment's load-more path appends pages
     * straight into this same list through getNewsList.
     */
    public void setNewsList(List<NewsbListBean> newsList) {
        this.newsList = newsList;
    }

    public List<NewsbListBean> getNewsList() {
        return newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {

        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder as its tag, so findViewById runs
        // only when a new row view is inflated.
        ViewHolder viewHolder = null;
        final View newsview;
        if (convertView != null) {
            newsview = convertView;
            viewHolder = (ViewHolder) newsview.getTag();
        } else {
            newsview = inflater.inflate(R.layout.module_newsb_newsitem, null);

            viewHolder = new ViewHolder();
            viewHolder.newsIcon = (ImageView) newsview
                    .findViewById(R.id.newsb_icon);
            viewHolder.newsTitle = (TextView) newsview
                    .findViewById(R.id.newsb_title);
            viewHolder.newsAddTime = (TextView) newsview
                    .findViewById(R.id.newsb_addtime);
            newsview.setTag(viewHolder);
        }
        // Titles shorter than 26 characters are shown whole; longer ones keep their first 25
        // characters plus "...", so a 30-character title is shown as 28 characters.
        String newsTitle = newsList.get(position).getTitle();
        if (newsTitle.length() < 26) {
            viewHolder.newsTitle.setText(newsTitle);
        } else {
            viewHolder.newsTitle.setText(newsTitle.substring(0, 25) + "...");

        }
        // The add time must match the pattern yyyy-MM-dd HH:mm; when parsing gives null the time
        // text is not set, so a recycled row keeps whatever it showed before.
        Date date = DateTimeUtil.stringToDate(
                newsList.get(position).getAddTime(), "yyyy-MM-dd HH:mm");
        if (date != null) {
            viewHolder.newsAddTime.setText(DateTimeUtil.getCompareDateStr(date
                    .getTime()));
        }
        // Both branches set colours because rows are recycled: a gray row reused for an unread
        // item has to be reset to the theme colours.
        if (newsList.get(position).isRead()) {
            viewHolder.newsTitle.setTextColor(Color.GRAY);
            viewHolder.newsAddTime.setTextColor(Color.GRAY);
        } else {
            viewHolder.newsTitle.setTextColor(mContext.getResources().getColor(
                    R.color.newsb_list_title));
            viewHolder.newsAddTime.setTextColor(mContext.getResources()
                    .getColor(R.color.newsb_list_time));
        }

        // A bitmap returned at once is shown now; otherwise the icon is cleared so a recycled row
        // does not show the previous item's picture until the loader's callback fills it in.
        Bitmap bmpIcon = loadImage(newsList.get(position).getIconUrl(),
                viewHolder.newsIcon);
        if (bmpIcon != null) {
            viewHolder.newsIcon.setImageBitmap(bmpIcon);
        } else {
            viewHolder.newsIcon.setImageBitmap(null);
        }
        // Each bind installs a new listener that captures this call's position, replacing the one
        // from the row's earlier use.
        newsview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = newsList.get(position).getLinkUrl();
                if (!StringUtil.isNullOrEmpty(url)) {
                    Engine.viewUrl(mContext.getActivity(), url, WebTitle);
                } else {
                    Intent intent = new Intent(mContext.getActivity(),
                            DetailUI.class);
                    intent.putExtra("position", position);
                    intent.putExtra("module_type", moduleType);
                    intent.putExtra("msgID", newsList.get(position).getMsgID());
                    // Every message ID in the current list is sent as a string array together with
                    // the tapped position and its own ID, so DetailUI receives the whole list
                    // order.
                    String[] articledIdArr = new String[newsList.size()];
                    for (int i = 0; i < newsList.size(); i++) {
                        articledIdArr[i] = newsList.get(i).getMsgID() + "";
                    }
                    intent.putExtra("articleIdArray", articledIdArr);
                    mContext.startActivity(intent);
                    // Only the first open of an unread item runs this: the title turns gray at
                    // once, the redraw also grays the time, and the fragment stores the flag for
                    // this position.
                    if (!newsList.get(position).isRead()) {
                        // 将已经阅读的标记为阅读状态
                        newsList.get(position).setRead(true);
                        ((TextView) v.findViewById(R.id.newsb_title))
                                .setTextColor(Color.GRAY);
                        NewsbListAdapter.this.notifyDataSetChanged();
                        mContext.updateReadInDB(position);
                    }
                }
            }
        });
        return newsview;
    }

    /**
     * Tags the ImageView with the URL before loading so the callback can tell whether the view was
     * rebound meanwhile. The tag is compared to the URL by reference, so the bitmap is applied
     * only while the view still holds this exact String object; a later bind that sets another
     * object makes the stale result be dropped.
     */
    private Bitmap loadImage(final String imageUrl, final ImageView imageView) {
        imageView.setTag(imageUrl);
        return asyncImageLoader.loadDrawable(imageUrl, true,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageDrawable) {
                        if (imageView.getTag() != imageUrl) {
                            return;
                        }
                        imageView.setImageBitmap(imageDrawable);
                    }
                });
    }

    /**
     * Caches a row's three child views so rebinding a recycled row skips the view lookups.
     */
    static class ViewHolder {
        TextView newsTitle;
        ImageView newsIcon;
        TextView newsAddTime;
    }

}
