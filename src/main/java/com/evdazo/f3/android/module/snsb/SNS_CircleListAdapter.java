/*
 * Shows a list of YYCircle entries with avatar, name, member count, a shortened description and an
 * unread badge. Tapping a row opens YYChatListUI for that circle; for circles whose default flag
 * is 0, the book button also opens YYContactsListUI. getView inflates a fresh row on every call
 * and loads avatars through SNSAsyncImageLoader, which either returns a cached bitmap or later
 * hands the bitmap back with the ImageView. gotoChat clears the circle's unread count and
 * refreshes the list before starting the chat screen, passing moduleType along as "module_type".
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;
import java.util.List;

public class SNS_CircleListAdapter extends BaseAdapter {

	private SNSAsyncImageLoader asyncLoader;
	private LayoutInflater mInflater;
	private List<YYCircle> itemList;
	private Context context;

	private boolean notLookMsgVisble = false;
	PreferencesManager preferences = null;
	/**
	 * Forwarded unchanged to the chat screen as the "module_type" extra.
	 */
	private int moduleType = 0;

	/**
	 * Leaves itemList and preferences null, so setItemList must be called before the adapter is
	 * attached, since getCount reads itemList directly.
	 */
	public SNS_CircleListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public SNS_CircleListAdapter(Context context, List<YYCircle> list,
			int moduleType) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
		this.moduleType = moduleType;
		preferences = new PreferencesManager(context);
	}

	public boolean isNotLookMsgVisble() {
		return notLookMsgVisble;
	}

	public void setNotLookMsgVisble(boolean notLookMsgVisble) {
		this.notLookMsgVisble = notLookMsgVisble;
	}

	public List<YYCircle> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYCircle> itemList) {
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
		return position;
	}

	class ViewProgressHolder {
		TextView text;
	}

	class ViewHolder {
		ImageView icon, img_circle;
		TextView userName;
		TextView userCount;
		TextView content;
		TextView notLookMsg;
		LinearLayout btnBook, ll;
		RelativeLayout sns_notlook_bg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new row and a new holder are built on every call; the
		// holder is kept only as the view's tag.
		View view = mInflater.inflate(R.layout.module_snsb_circle_list_item,
				null);

		final ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.img_avatar);
		holder.userName = (TextView) view.findViewById(R.id.tv_name);
		holder.userCount = (TextView) view.findViewById(R.id.tv_number);
		holder.content = (TextView) view.findViewById(R.id.tv_content);
		holder.notLookMsg = (TextView) view.findViewById(R.id.sns_notlookmsg);
		holder.btnBook = (LinearLayout) view.findViewById(R.id.btn_book);
		holder.sns_notlook_bg = (RelativeLayout) view
				.findViewById(R.id.sns_notlook_bg);
		holder.img_circle = (ImageView) view.findViewById(R.id.img_circle);
		holder.ll = (LinearLayout) view.findViewById(R.id.ll);

		view.setTag(holder);

		// Both the whole row and its inner layout open the chat for this position.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				gotoChat(position);
			}
		});

		final YYCircle temp = (YYCircle) getItem(position);

		// The avatar URL is tagged onto the ImageView before loading, and the loader is handed the
		// view itself.
		holder.icon.setTag(temp.getImgurl());
		// A new loader is created for each row that is bound.
		asyncLoader = new SNSAsyncImageLoader(context);
		SNSAsyncImageLoader.ImageCallback callback = new SNSAsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(ImageView imageView, Bitmap bitmap) {

				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView
							.setImageResource(R.drawable.framework_img_loading_110_110);
				}
			}
		};
		Bitmap cachedImage = asyncLoader.loadData(holder.icon,
				temp.getImgurl(), callback);
		if (cachedImage != null) {
			holder.icon.setImageBitmap(cachedImage);
		} else {
			holder.icon
					.setImageResource(R.drawable.framework_img_loading_110_110);
		}

		// No badge for zero or fewer; 1 to 99 shows the number, for example 42 shows "42"; 100 or
		// more shows "..." instead.
		int noReadCount = temp.getNoReadCount();

		if (noReadCount > 0) {
			holder.sns_notlook_bg.setVisibility(View.VISIBLE);
			if (noReadCount >= 100)
				holder.notLookMsg.setText("...");
			else
				holder.notLookMsg.setText(noReadCount + "");
		} else
			holder.sns_notlook_bg.setVisibility(View.GONE);

		holder.userName.setText(temp.getCname());
		holder.userCount.setText(temp.getUserCount() + "");
		// Descriptions longer than 11 characters are cut to their first 11 plus "...", so a
		// 15-character description loses its last 4; getDescription must not return null.
		if (temp.getDescription().length() <= 11)
			holder.content.setText(temp.getDescription());
		else
			holder.content.setText(temp.getDescription().substring(0, 11) + "...");

		// The position stored here is read back in the click handler to pick the circle passed to
		// the contacts screen.
		holder.btnBook.setTag(position);
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoChat(position);
			}
		});
		// Circles whose flag is 0 get the contact icon, the count colour and a working book
		// button; others get the alternate icon and grey count with no listener attached.
		if (temp.getDefaultCircle() == 0) {
			holder.img_circle
					.setImageResource(R.drawable.module_snsb_circle_list_contact_p);
			holder.userCount.setTextColor(context.getResources().getColor(
					R.color.sns_text_count));
			holder.btnBook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The flag is checked again against the current list when the button is
					// clicked.
					if (itemList.get(position).getDefaultCircle() == 0) {
						Intent intent = new Intent();
						intent.putExtra("circle",
								itemList.get((Integer) v
										.getTag()));
						intent.setClass(context, YYContactsListUI.class);
						Engine.startSecondActivity(context, intent);
					}
				}
			});
		} else {
			holder.img_circle
					.setImageResource(R.drawable.module_snsb_circle_list_contact_n);
			holder.userCount.setTextColor(context.getResources().getColor(
					R.color.global_dark_gray));
		}
		return view;
	}

	/**
	 * The circle is added to the intent before its unread count is reset, and the list is
	 * refreshed before the activity starts so the badge is already gone on return.
	 */
	private void gotoChat(int position) {
		Intent intent = new Intent();
		intent.putExtra("circle", itemList.get(position));
		intent.putExtra("module_type", moduleType);
		intent.setClass(context, YYChatListUI.class);
		((YYCircle) getItem(position)).setNoReadCount(0);
		notifyDataSetChanged();
		context.startActivity(intent);
	}
}
