/*
 * Builds pager pages from a list of JSON cover items. Each page shows a loaded image, a title and
 * an optional banner background, and opens a product screen when tapped. With two or more items
 * the count is Integer.MAX_VALUE and positions wrap by modulo, so paging never runs out. Destroyed
 * pages are pushed onto a stack and popped for reuse in instantiateItem. The cover list must be
 * set and non-null before getCount or instantiateItem run.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPageAdapter extends PagerAdapter {
	/**
	 * Pool of detached page views. instantiateItem reuses the most recently destroyed page before
	 * inflating a new one.
	 */
	private Stack<View> mPageViews = new Stack<View>();
	private List<JSONObject> mCoverList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private Context mContext;
	private boolean isBannerBgShow = false;

	public MyPageAdapter() {
		super();
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key object for each page is the view itself, because instantiateItem returns the
		// view.
		return arg0 == arg1;
	}

	public MyPageAdapter(Context context,List<JSONObject> mList) {
		this.mContext = context;
		setmCoverList(mList);
		animateFirstListener = new AnimateFirstDisplayListener();
		// The stub, empty-URI and failure cases all show the same default drawable. Loaded images
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.module_ecb_home_default_img)
		.showImageForEmptyUri(R.drawable.module_ecb_home_default_img)
		.showImageOnFail(R.drawable.module_ecb_home_default_img)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}

	public boolean isBannerBgShow() {
		return isBannerBgShow;
	}

	public void setBannerBgShow(boolean isBannerBgShow) {
		this.isBannerBgShow = isBannerBgShow;
	}

	@Override
	public int getCount() {
		// One item gives a single page that does not wrap. Two or more items give
		// Integer.MAX_VALUE positions. An empty list gives no pages.
		if(getmCoverList().size()==1){
			return 1;
		}else if(getmCoverList().size()>0){
			return Integer.MAX_VALUE;
		}else{
			return 0;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps a pager position onto the list. For example, with 3 items position 7 shows item 7 %
		// 3 = 1. This line is never reached with an empty list, because getCount is then 0.
		final int pos = position % getmCoverList().size();
		View view = null;
		if (mPageViews.size() > 0) {
			view = mPageViews.pop();
		}
		if (view == null) {
			view = getPageView(container);
		}
		container.addView(view);
		view.setVisibility(View.VISIBLE);

		// 获取对应位置的Bean
		final JSONObject bean = getmCoverList().get(pos);
		// holder
		ViewHolder holder = (ViewHolder) view.getTag();
		// 配置图片和文字的View
		try {
			// If "carouselurl" or "title" is missing, a JSONException skips the rest of this
			// block. A reused page then keeps the image, title and banner visibility it had
			// before.
			String pic_url = bean.getString("carouselurl");
			String pic_Title = bean.getString("title");
			imageLoader.displayImage(pic_url, holder.bgImageView, options, animateFirstListener);
			holder.tvPicTitle.setText(pic_Title);
			if (isBannerBgShow()) {
				holder.ivBannerBg.setVisibility(View.VISIBLE);
			} else {
				// 不显示横幅背景
				holder.ivBannerBg.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设置点击事件
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// optInt gives 0 when "productid" is missing or not numeric, so such items
					// ignore taps. The listener is replaced on each instantiation, so a reused
					// page opens its current item.
					int id = bean.optInt("productid");
					if (id != 0) {
						Intent intent = new Intent(mContext,ShoppingSHowUI.class);
						intent.putExtra("productid", id);
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	private View getPageView(ViewGroup group) {
		// The page is inflated without attaching it, because instantiateItem adds it to the
		// container itself.
		View result = LayoutInflater.from(mContext).inflate(R.layout.module_ecb_cover_item, group, false);
		ViewHolder holder = new ViewHolder();
		holder.contentView = result;
		holder.bgImageView = (ImageView) result.findViewById(R.id.bg_imageView);
		holder.ivBannerBg = (ImageView) result.findViewById(R.id.iv_banner_bg);
		holder.tvPicTitle = (TextView) result.findViewById(R.id.tv_home_pic_title);
		result.setTag(holder);
		return result;
	}

	public List<JSONObject> getmCoverList() {
		return mCoverList;
	}

	public void setmCoverList(List<JSONObject> mCoverList) {
		this.mCoverList = mCoverList;
	}

	class ViewHolder {
		View contentView;
		ImageView bgImageView;
		ImageView ivBannerBg;
		TextView tvPicTitle;
	}
	
	/**
	 * When a non-null bitmap loads, fades the image view in over 1000 ms.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				FadeInBitmapDisplayer.animate(imageView, 1000);
			}
		}
	}
}
