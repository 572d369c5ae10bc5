/*
 * Renders YYChat items as comment rows in either a full or a compact layout chosen by isMini. An
 * item with an id of 0 or less becomes a "more" row whose text carries the comment count of the
 * list's first item; other items show an avatar, the owner's name coloured before a colon and the
 * content, and a formatted post time. Position 0 is styled differently, with its avatar hidden.
 * SNS_ChatListAdapter calls getView directly with null views and adds the results to its own
 * layout.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

public class SNS_CommentListAdapter extends BaseAdapter {

	private SNSAsyncImageLoader asyncLoader;
	private LayoutInflater mInflater;
	private LinkedList<YYChat> itemList;
	private Context context;
	/**
	 * Set only in the constructor; chooses between the compact and full item layouts.
	 */
	private boolean isMini = false;

	public SNS_CommentListAdapter(Context context, LinkedList<YYChat> list,
			boolean isMini) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
		this.isMini = isMini;
	}

	public LinkedList<YYChat> getItemList() {
		return itemList;
	}

	public void setItemList(LinkedList<YYChat> itemList) {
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
		ImageView icon;
		TextView content;
		TextView time;
	}

	class ViewMoreHolder {
		TextView moreDesc;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		final YYChat chat = (YYChat) getItem(pos);
		View view;
		// Ids of zero or below mark the "more" row rather than a real comment.
		if (chat.getId() <= 0) {

			// Every call inflates a new view, so convertView is never reused here.
			view = mInflater
					.inflate(R.layout.module_snsb_comment_list_more, null);
			final ViewMoreHolder holder = new ViewMoreHolder();

			holder.moreDesc = (TextView) view.findViewById(R.id.tv_more_desc);
			view.setTag(holder);
			// The count comes from the list's first item, not from this placeholder item.
			holder.moreDesc.setText("阅读所有"
					+ itemList.getFirst().getCmtCount() + "条评论");

		} else {
			if (isMini)
				view = mInflater.inflate(
						R.layout.module_snsb_comment_list_item_mini, null);
			else
				view = mInflater.inflate(
						R.layout.module_snsb_comment_list_item, null);

			final ViewHolder holder = new ViewHolder();

			holder.icon = (ImageView) view.findViewById(R.id.img_avatar);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);

			// The first position gets the Sns_List_Adapter text style and no avatar.
			if (pos == 0) {
				holder.content.setTextAppearance(context,
						R.style.Sns_List_Adapter);
				holder.icon.setVisibility(View.GONE);
			}

			if (chat.getOwnerAvatar() != null
					&& !"".equals(chat.getOwnerAvatar())) {
				holder.icon.setTag(chat.getOwnerAvatar());

				asyncLoader = new SNSAsyncImageLoader(context);
				SNSAsyncImageLoader.ImageCallback callback = new SNSAsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(ImageView imageView, Bitmap bitmap) {

						if (imageView != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView
									.setImageResource(R.drawable.module_snsb_default_avatar);
						}
					}
				};
				Bitmap cachedImage = asyncLoader.loadData(holder.icon,
						chat.getOwnerAvatar(), callback);
				if (cachedImage != null) {
					holder.icon.setImageBitmap(cachedImage);
				} else {
					holder.icon
							.setImageResource(R.drawable.framework_img_loading_90_90);
				}

			} else {
				// With no avatar URL the default avatar is applied as the background rather than
				// as the image.
				holder.icon
						.setBackgroundResource(R.drawable.module_snsb_default_avatar);
			}

			// The text reads "name:content" and only the name characters are coloured; for owner
			// "Ann" and content "hi", characters 0 to 2 of "Ann:hi" get the colour and the colon
			// does not.
			Spannable sp = new SpannableString(chat.getOwnerName() + ":"
					+ chat.getContent());
			sp.setSpan(new ForegroundColorSpan(0xff7b9ad8), 0, chat
					.getOwnerName().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(sp);
			// The post time is formatted by SNSDateUtils.getSNSTimeSecond.
			holder.time.setText(SNSDateUtils.getSNSTimeSecond(chat
					.getPostTime()));
		}
		return view;
	}

}
