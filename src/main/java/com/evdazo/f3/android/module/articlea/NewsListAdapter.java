/*
 * Binds a list of news beans to rows that show a bold title and an asynchronously loaded icon;
 * read items are greyed and unread items are black. Each row is built once, and its child views
 * are cached in a ViewHolder stored as the row's tag. Rows are then reused. Tapping a row opens
 * the item's link URL through Engine, titled with webTitle. If the item has no link, it starts
 * ArticleDetailUI with the tapped position and parallel arrays describing the whole list.
 */
package com.evdazo.f3.android.module.articlea;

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
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private UI context;
	private List<NewsListBean> newsList;
	private String detailTitle;
	private AsyncImageLoader asyncImageLoader;
	private int moduleType;
	/**
	 * Passed as the page title to Engine.viewUrl for items that carry a link URL; it stays null
	 * unless setWebTitle is called.
	 */
	private String webTitle;


	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public NewsListAdapter(UI context, String detailTitle) {
		newsList = new ArrayList<NewsListBean>();
		this.detailTitle = "";
		asyncImageLoader = new AsyncImageLoader();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailTitle = detailTitle;
	}

	public NewsListAdapter(UI context, String detailTitle, int moduleType) {
		newsList = new ArrayList<NewsListBean>();
		this.detailTitle = "";
		asyncImageLoader = new AsyncImageLoader();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.detailTitle = detailTitle;
		this.moduleType = moduleType;
		
	}

	/**
	 * Keeps the caller's list by reference, and getCount, getView and the click handler all read
	 * it directly.
	 */
	public void setNewsList(List<NewsListBean> newsList) {
		this.newsList = newsList;
	}

	public List<NewsListBean> getNewsList() {
		return newsList;
	}

	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int index) {
		return newsList.get(index);
	}

	/**
	 * The row position doubles as the item id.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		try {
			// A recycled row already carries its ViewHolder as a tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView != null) {
				mHolder = (ViewHolder) convertView.getTag();
			} else {
				mHolder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.module_articlea_newsitem, null);
				mHolder.newsIcon = (ImageView) convertView
						.findViewById(R.id.news_icon);
				mHolder.newsTitle = (TextView) convertView
						.findViewById(R.id.news_title);

				convertView.setTag(mHolder);
				mHolder.newsIcon.setTag(position);
			}
			
			// Everything below re-binds the row to this position, which matters because a reused
			// row still shows the old item's title, colour and icon.
			final String title = newsList.get(position).getTitle();
			mHolder.newsTitle.setText(title);
			
			mHolder.newsTitle.getPaint().setFakeBoldText(true); 

			//区分已读未读新闻
			if(newsList.get(position).isRead()){
				mHolder.newsTitle.setTextColor(Color.GRAY);
			}else{
				mHolder.newsTitle.setTextColor(Color.BLACK);
			}

			// The icon URL is the file service path with the item's icon file ID as the FileID
			// query parameter.
			String imageUrl = InfobConstants.GET_INFOB_GetFile_PATH + "?FileID="
					+ newsList.get(position).getIconFileID();
			LogUtil.d("imageurl:" + imageUrl);

			final ViewHolder holder = mHolder;
			
			loadImage(imageUrl, holder.newsIcon);

			// The listener is replaced on every bind so a reused row opens the item now at this
			// position, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String linkUrl = newsList.get(position).getLinkUrl();
					if (!StringUtil.isNullOrEmpty(linkUrl)) {
						Engine.viewUrl(context, linkUrl, webTitle);
					} else {
						Intent intent = new Intent(context.getApplicationContext(), ArticleDetailUI.class);
						intent.putExtra("position", position);
						intent.putExtra("module_type", moduleType);
						intent.putExtra("msgID", newsList.get(position).getMsgID());
						
						// The arrays are parallel and indexed by list position, so "position"
						// picks the tapped entry in each; with three items and a tap on row 1,
						// each array has length 3 and index 1 is the tapped article.
						String[] articleIdArray = new String[newsList.size()];
						String[] versionArray = new String[newsList.size()];
						String[] imageUrlArray = new String[newsList.size()];
						for(int i = 0; i < newsList.size(); i++){
							articleIdArray[i] = String.valueOf(newsList.get(i).getMsgID());
							versionArray[i] = String.valueOf(newsList.get(i).getVersionId());
							imageUrlArray[i] = String.valueOf(newsList.get(i).getIconFileID());
						}
						
						intent.putExtra("articleIdArray", articleIdArray);
						intent.putExtra("versionArray", versionArray);
						intent.putExtra("imageUrlArray", imageUrlArray);
						context.startActivity(intent);
					}
					
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}

	private void loadImage(final String picUrl, final ImageView img) {
		// Tagging the view with the URL it is waiting for lets the callback tell whether the row
		// has since been reused for another item.
		img.setTag(picUrl);
		asyncImageLoader.loadDrawable(img, R.drawable.framework_img_loading_90_90,
				R.drawable.framework_img_loading_90_90, picUrl, true, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap b) {
						// A late bitmap for a URL this view no longer shows is dropped instead of
						// overwriting the newer icon.
						if (!picUrl.equals(img.getTag())) {
							return;
						}
						img.setImageBitmap(b);
					}
				});
	}

	static class ViewHolder {
		ImageView newsIcon;
		TextView newsTitle;
	}
}
