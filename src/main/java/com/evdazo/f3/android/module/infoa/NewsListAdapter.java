/*
 * Binds NewsListBean items to list rows for NewsListUI, inflating each row once and reusing it
 * through a ViewHolder kept in the row's tag. getView fills only items whose iconType is 1,
 * fetching icons through AsyncImageLoader and using the ImageView's tag to ignore late results.
 * Tapping a row opens NewsDetailUI, marks the item read, greys its title and reports the position
 * back to NewsListUI. setNewsList must supply a list before the list view asks for a count.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.AsyncImageLoader.ImageCallback;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	/**
	 * Serves as the Context for inflating and launching, and receives read updates.
	 */
	private NewsListUI context;
	private LayoutInflater inflater;
	private List<NewsListBean> newsList;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public NewsListAdapter(NewsListUI context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setNewsList(List<NewsListBean> newsList) {
		this.newsList = newsList;
	}

	public List<NewsListBean> getNewsList() {
		return newsList;
	}

	@Override
	public int getCount() {
		// Fails if setNewsList has not supplied a list yet.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not survive changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.module_infoa_newsitem, null);
			vh.newsIcon = (ImageView) convertView.findViewById(R.id.news_icon);
			vh.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
			vh.newsContent = (TextView) convertView
					.findViewById(R.id.news_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only iconType 1 gets content and a click handler; any other value blanks the recycled
		// row so nothing from its previous item shows.
		if (newsList.get(position).getIconType() == 1) {
			vh.newsTitle.setText(newsList.get(position).getTitle());
			vh.newsContent.setText(newsList.get(position).getSummary());
			if (newsList.get(position).isRead()) {
				vh.newsTitle.setTextColor(Color.GRAY);
			} else {
				vh.newsTitle.setTextColor(Color.BLACK);
			}
			final String imageUrl = Constants.GET_NEWS_GetFile_PATH + "?FileID="
					+ newsList.get(position).getIconFileID();
			// A non-null result is shown at once; on null the icon is cleared so a recycled row
			// drops another item's picture, and the callback may fill it later.
			Bitmap image = this.loadImage(imageUrl, vh.newsIcon);
			if (image != null) {
				vh.newsIcon.setImageBitmap(image);
			} else {
				vh.newsIcon.setImageBitmap(null);
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context.getApplicationContext(),
							NewsDetailUI.class);
					intent.putExtra("contentID", newsList.get(position)
							.getIconFileID());
					intent.putExtra("msgID", newsList.get(position).getMsgID());
					intent.putExtra("imageUrl", imageUrl);
					Engine.startSecondActivity(context, intent);
					// Only the first tap on an unread item changes its state; later taps just
					// reopen the detail screen.
					if (!newsList.get(position).isRead()) {
						newsList.get(position).setRead(true);
						TextView tv = (TextView) v.findViewById(R.id.news_title);
						tv.setTextColor(Color.GRAY);
						NewsListAdapter.this.notifyDataSetChanged();
						context.updateReadInDB(position);
					}
				}
			});
		} else {
			vh.newsTitle.setText("");
			vh.newsContent.setText("");
			vh.newsIcon.setImageBitmap(null);
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	private Bitmap loadImage(final String imageUrl, final ImageView imageView) {
		// Tagging the view with its URL lets the callback tell that the row was rebound to another
		// item before the image arrived.
		imageView.setTag(imageUrl);
		Bitmap image = asyncImageLoader.loadDrawable(imageUrl, true,
				new ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						if (!imageUrl.equals(imageView.getTag())) {
							return;
						}
						imageView.setImageBitmap(imageDrawable);

					}
				});
		return image;
	}

	static class ViewHolder {
		ImageView newsIcon;
		TextView newsTitle;
		TextView newsContent;
	}

}
