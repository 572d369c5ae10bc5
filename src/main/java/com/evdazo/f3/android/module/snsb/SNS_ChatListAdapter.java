/*
 * Binds a list of YYChat records to rows that show the owner's avatar, an optional picture and the
 * record's comments laid out inline. getView reuses inflated rows through a ViewHolder stored as
 * the row's tag, then fills both images through loadImage, which returns a cached bitmap at once
 * or sets it later from an AsyncImageLoader callback. Each ImageView's tag holds the URL it should
 * currently show, so a late callback for a recycled row is ignored. Comment views come from a
 * SNS_CommentListAdapter in mini mode and are added straight into a LinearLayout rather than a
 * nested list.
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
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

public class SNS_ChatListAdapter extends BaseAdapter {

	int cId;
	String name;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	/**
	 * Held by reference; getCount and getItem read it directly, so it must be non-null while the
	 * adapter is attached.
	 */
	private LinkedList<YYChat> itemList;
	private Context context;

	/**
	 * Replaced for every row that has comments, so it only ever refers to the adapter built for
	 * the most recently bound row.
	 */
	private SNS_CommentListAdapter commentAdapter;

	public SNS_ChatListAdapter(Context context, LinkedList<YYChat> list) {
		mInflater = LayoutInflater.from(context);
		this.itemList = list;
		this.context = context;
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
		// Ids are just positions, so they change whenever items are inserted or removed ahead of a
		// row.
		return position;
	}

	class ViewProgressHolder {
		TextView text;
	}

	class ViewHolder {
		LinearLayout llPic;
		ImageView icon;
		ImageView pic;
		LinearLayout llComments;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Children are looked up only when a row is first inflated; a recycled row brings its
		// holder back through its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_snsb_chat_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.chatlist_avatar);
			holder.llPic = (LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.llComments = (LinearLayout) convertView
					.findViewById(R.id.ll_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final YYChat record = (YYChat) getItem(pos);

		// A null or empty avatar URL skips loading entirely and shows the default avatar.
		if (record.getOwnerAvatar() != null
				&& !"".equals(record.getOwnerAvatar())) {
			// The tag must be set before loadImage so the async callback can check that this view
			// still wants this URL.
			holder.icon.setTag(record.getOwnerAvatar());
			Bitmap cachedImage = loadImage(record.getOwnerAvatar(), holder.icon);
			if (cachedImage != null) {
				holder.icon.setImageBitmap(cachedImage);
			} else {
				holder.icon
						.setImageResource(R.drawable.framework_img_loading_90_90);
			}
		} else {
			holder.icon.setImageResource(R.drawable.module_snsb_default_avatar);
		}

		// A record with a picture gets the comment bubble behind its comments; one without gets
		// the thought bubble and the picture area is removed from layout.
		if (record.getImgUrl() != null && !"".equals(record.getImgUrl())) {
			holder.llPic.setVisibility(View.VISIBLE);
			holder.pic.setTag(record.getImgUrl());
			Bitmap cachedImage = loadImage(record.getImgUrl(), holder.pic);
			if (cachedImage != null) {
				holder.pic.setImageBitmap(cachedImage);
			} else {
				holder.pic
						.setImageResource(R.drawable.framework_img_loading_90_90);
			}

			holder.pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The local path is the MD5 of the URL in the view's tag plus ".jpg" under
					// TT_DOWNLOAD_ROOT; both the URL and that path go to Engine.viewImage.
					String md5 = StringUtil.toMD5((String) v.getTag())
							+ ".jpg";
					String uri = Constants.TT_DOWNLOAD_ROOT + md5;
					Engine.viewImage(context, v.getTag().toString(), uri);
				}
			});
			holder.llComments
					.setBackgroundResource(R.drawable.module_snsb_comment_bubble);
		} else {
			holder.llPic.setVisibility(View.GONE);
			holder.llComments
					.setBackgroundResource(R.drawable.module_snsb_thought_bubble);
		}

		// A recycled row still holds the previous record's comment views, so they are cleared
		// before adding new ones.
		holder.llComments.removeAllViews();
		// The click handler reads the record from this tag, so it follows the row's current record
		// after recycling.
		holder.llComments.setTag(record);
		if (record.getCommentList() != null && record.getCommentList().size() > 0) {

			commentAdapter = new SNS_CommentListAdapter(context,
					record.getCommentList(), true);
			int count = commentAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// Each comment view is inflated fresh, since no convertView or parent is passed.
				View childView = commentAdapter.getView(i, null, null);

				// Tapping anywhere on the comments area opens YYCommentListUI with the tagged
				// record as the "chat" extra.
				holder.llComments.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("chat", (YYChat) v.getTag());
						intent.setClass(context, YYCommentListUI.class);
						context.startActivity(intent);
					}
				});

				holder.llComments.addView(childView);
				// Dividers go only between comments: three comments give comment, divider,
				// comment, divider, comment.
				if (i < count - 1) {
					LinearLayout lineLayout = new LinearLayout(context);
					lineLayout
							.setBackgroundResource(R.drawable.divider_line);
					holder.llComments.addView(lineLayout);
				}
			}
		}

		return convertView;
	}

	/**
	 * Loads the image asynchronously into the given view.
	 * 
	 * @param url
	 * @param img
	 * @return the cached bitmap, or null if it still has to be loaded
	 */
	private Bitmap loadImage(final String url, final ImageView img) {
		// Returns the bitmap if the loader already has it, otherwise null; the callback below
		// applies the result later.
		return asyncImageLoader.loadDrawable(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						// The row may have been recycled for another URL since the request, in
						// which case the result is dropped.
						if (!url.equals(img.getTag())) {
							return;
						}
						if (imageDrawable != null) {
							img.setImageBitmap(imageDrawable);
						} else {
							// A failed load falls back to the default avatar background for both
							// avatars and pictures.
							img.setImageResource(R.drawable.module_snsb_default_avatar_bg);
						}
					}
				});
	}
}
