/*
 * Pages product images in a ViewPager. With more than one image it loops by reporting a huge page
 * count and mapping each page back onto the list.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 商品展示页的商品图片轮播（多于一张时循环）
 */
public class ShopShowBannerAdapter extends PagerAdapter {

	private Context mContext;
	private List<JSONObject> mList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ShopShowBannerAdapter(Context context, List<JSONObject> list) {
		mContext = context;
		mList = list;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.module_ecb_home_default_img1)
				.showImageForEmptyUri(R.drawable.module_ecb_home_default_img1)
				.showImageOnFail(R.drawable.module_ecb_home_default_img1)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// With two or more images the count is Integer.MAX_VALUE, so swiping practically never
		// ends; with zero or one image it is the real size, and no wrap occurs.
		if (mList.size() > 1) {
			return Integer.MAX_VALUE;
		}
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.module_ecb_shopcover_item, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.bg_imageView);
		// position % size picks the image, so 3 images and page 7 give index 1; a missing
		// carouselurl reads as an empty string.
		imageLoader.displayImage(mList.get(position % mList.size()).optString("carouselurl"), image, options);
		container.addView(view);
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity and destroyItem removes it directly.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
