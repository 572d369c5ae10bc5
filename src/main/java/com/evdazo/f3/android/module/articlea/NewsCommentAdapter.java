/*
 * Binds a list of NewsCommentBean records to the rows of the comment list on NewsCommentUI.
 * getView reuses row views through a ViewHolder stored as the view tag. For each row it masks the
 * phone number with getPhone and turns the bracketed timestamp from getAddTime into text with
 * getCommentTimeStr. It also puts any reply title in front of the content in black and loads the
 * avatar through AsyncImageLoader. Tapping a row's floor label passes that floor and comment id
 * back to the screen. The comments list must be set, through the constructor or setComments,
 * before the adapter is asked for its count.
 */
package com.evdazo.f3.android.module.articlea;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsCommentBean> comments;
	private NewsCommentUI context;
	/**
	 * One loader per adapter, shared by the avatar requests of every row.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Creates the inflater that getView uses to build new rows. The comments stay unset until
	 * setComments is called.
	 */
	public NewsCommentAdapter(NewsCommentUI context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public NewsCommentAdapter(NewsCommentUI context,
			List<NewsCommentBean> comments) {
		this.context = context;
		this.comments = comments;
	}

	public List<NewsCommentBean> getComments() {
		return comments;
	}

	/**
	 * Replacing the list does not redraw anything by itself. Callers that need a refresh must
	 * notify the adapter.
	 */
	public void setComments(List<NewsCommentBean> comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a comment when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.module_articlea_comment_item, null);
			
			holder.phone = (TextView) convertView.findViewById(R.id.comment_phone);
			holder.addTime = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.floor = (TextView) convertView.findViewById(R.id.comment_floor);
			holder.phoneIcon = (ImageView) convertView.findViewById(R.id.comment_userIcon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String phone = comments.get(position).getMsisdn();
		holder.phone.setText(getPhone(phone));
		// The stored time is text with epoch milliseconds inside parentheses. For example,
		// "x(1000)y" yields 1000 ms. Content that is not a number makes parseLong throw.
		Long longAddTime = Long.parseLong(getAddTime(comments.get(position).getAddTime()));
		final Date d = new Date(longAddTime);
		holder.addTime.setText(getCommentTimeStr(d));
		final String floor = comments.get(position).getFloor();
		final String commentId = comments.get(position).getCommentId();
		holder.floor.setText(floor + "楼");
		String reply = comments.get(position).getRepleTitle();
		String contentStr = comments.get(position).getContent();
		// The reply title is shown before the content, and only the title's characters are
		// coloured black. For example, a 5-character title gets a span from 0 to 5.
		if(!"".equals(reply)){
			Spannable wordtoSpan = new SpannableString(reply + contentStr);     
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.content.setText(wordtoSpan);
		}else{
			holder.content.setText(contentStr);
		}
		String userIcon = comments.get(position).getUserIcon();
		if(userIcon != null && !"".equals(userIcon)){
			// If the loader returns a bitmap at once, it is shown. Otherwise the default head
			// image stays until the callback delivers the image.
			Bitmap drawable = loadImage(userIcon, holder.phoneIcon);
			if(drawable != null){
				holder.phoneIcon.setImageBitmap(drawable);
			}else{
				holder.phoneIcon.setImageResource(R.drawable.module_articlea_comment_head);
			}
		}else{
			holder.phoneIcon.setBackgroundResource(R.drawable.module_articlea_comment_head);
		}
		// Each bind installs a new listener, so a recycled row reports the floor and id of its
		// current position.
		holder.floor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tell the comment screen to reply to this floor
				context.getmHandle().sendEmptyMessage(NewsCommentUI.FLOOR_ONCLICK);
				context.setFloor(floor);
				context.setParentID(commentId);
			}
		});
		return convertView;
	}
	private Bitmap loadImage(final String url, final ImageView img) {
		// The URL tag lets the callback detect that the ImageView has since been bound to another
		// comment, so a stale image is skipped.
		img.setTag(url);
		return asyncImageLoader.loadDrawable(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable) {
						if (!url.equals(img.getTag())) {
							return;
						}
						img.setImageBitmap(imageDrawable);
					}
				});
	}
	/**
	 * Masks a number that StringUtil.IsUserNumber accepts. The first three characters and the
	 * characters from index 7 on are kept, and four stars go between them. For example,
	 * 12345678901 gives 123****8901. Null or rejected input is returned unchanged.
	 */
	private static String getPhone(String returnPhone)
	{
		String prefix = null;
		String suffix = null;
		String masked = null;
		try
		{
			if(returnPhone == null){
				return returnPhone;
			}else{
				if(StringUtil.IsUserNumber(returnPhone))
				{
					prefix = returnPhone.substring(0, 3);
					String middle = returnPhone.substring(3, 6);
					suffix = returnPhone.substring(7, returnPhone.length());
					masked = middle.replace(middle, "****");
				}
				else
				{
					return returnPhone;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		returnPhone = prefix + masked + suffix;
		return returnPhone;
	}
	
	/**
	 * Returns the text between the first '(' and the first ')'. For example, "a(42)b" gives "42".
	 */
	private static String getAddTime(String addTime)
	{
		int startIndex = 0;
		int endIndex = 0;
		try
		{
			if(addTime == null && "".equals(addTime)){
				return addTime;
			}else{
				startIndex = addTime.indexOf("(");
				endIndex = addTime.indexOf(")");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		addTime = addTime.substring(startIndex+1, endIndex);
		return addTime;
	}
	
	static class ViewHolder {
		TextView phone;
		TextView addTime;
		TextView content;
		TextView floor;
		ImageView phoneIcon;
	}
	/**
	 * Works from elapsed milliseconds since the comment, not from calendar days.
	 */
	public static String getCommentTimeStr(Date date){
		Date d = new Date();
		long delta = d.getTime() - date.getTime();
		d.setHours(23);
		d.setMinutes(59);
		d.setSeconds(59);
		// Because of integer division, any delta under 86,400,000 ms counts as the current day,
		// and any delta under 30 days takes the current-year branch.
		boolean isCurday = (delta /1000 / 60 / 60 / 24 ==0) ? true : false;
		boolean isCurYear = (delta /1000 / 60 / 60 / 24 / 30 == 0) ? true : false;
		if(isCurday){
			// For example, a delta of 90,000 ms misses the seconds case and gives 90000/60000 = 1,
			// which shows as "1分前".
			if(delta<60000)
				return delta/1000 + "秒前";
			if(delta<3600000)
				return delta/60000 + "分前";
			return delta/3600000 + "小时前";
		}else{
			// Older comments show month, day and a 1–24 hour clock (kk). Past 30 days, the year is
			// added.
			if(isCurYear)
				return new SimpleDateFormat("MM-dd kk:mm", Locale.ENGLISH).format(date);
			else
				return new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.ENGLISH).format(date);
		}
	}
}
