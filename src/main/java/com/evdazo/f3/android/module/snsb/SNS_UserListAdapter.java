/*
 * Supplies the rows of a user list view from a linked list of YYUser objects. Each getView call
 * inflates a fresh row, fills the name and msisdn text and shows the client marker when isClient
 * is true. It starts an asynchronous avatar load that replaces the default image once a bitmap
 * arrives. The list is held by reference, and every count, item and row lookup indexes into
 * whichever list was last set.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

public class SNS_UserListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private LinkedList<YYUser> itemList;
	private Context context;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public SNS_UserListAdapter(Context context, LinkedList<YYUser> list) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
	}

	public LinkedList<YYUser> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYUser> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever the list order changes.
		return position;
	}

	class ViewProgressHolder {
		TextView text;
	}

	class ViewHolder {
		ImageView icon;
		ImageView isClient;
		TextView userName;
		TextView content;
		Button follow;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Every call builds and fills a new row, and the holder is attached as the view's tag.
		View view = mInflater.inflate(R.layout.module_snsb_user_list_item,
				null);
		ViewHolder holder = new ViewHolder();

		holder.icon = (ImageView) view.findViewById(R.id.userlist_avatar);
		holder.userName = (TextView) view.findViewById(R.id.tv_name);
		holder.isClient = (ImageView) view.findViewById(R.id.img_isclient);
		holder.content = (TextView) view.findViewById(R.id.tv_content);
		holder.follow = (Button) view.findViewById(R.id.btn_follow);

		view.setTag(holder);

		YYUser user = itemList.get(pos);

		// The placeholder covers the wait for the async load and stays when the avatar string is
		// null or empty, because then no load is started.
		holder.icon
				.setImageResource(R.drawable.module_snsb_default_avatar);
		holder.icon.setTag(user.getUserAvatar());
		if (!StringUtil.isNullOrEmpty(user.getUserAvatar()))
			loadImage(user.getUserAvatar(), holder.icon);

		holder.userName.setText(user.getUserName());
		holder.content.setText(user.getMsisdn());
		if (user.isClient())
			holder.isClient.setVisibility(View.VISIBLE);

		// The position goes into the button's tag so the shared listener can read back which row
		// was clicked.
		holder.follow.setTag(pos);
		holder.follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int pos = (Integer) v.getTag();
				YYUser user = itemList.get(pos);

			}
		});

		return view;
	}

	/**
	 * Loads the avatar asynchronously into the given view.
	 * 
	 * @param url
	 * @param img
	 */
	private void loadImage(String url, final ImageView img) {
		asyncImageLoader.loadDrawable(url, false,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						// When the loader delivers a null bitmap, the default avatar is shown
						// instead.
						if (imageDrawable != null) {
							img.setImageBitmap(imageDrawable);
						} else {
							img.setImageResource(R.drawable.module_snsb_default_avatar);
						}
					}
				});
	}
}
