/*
 * Feeds an endless image carousel. It reports Integer.MAX_VALUE items and maps each position onto
 * the carousel list by modulo, so scrolling wraps round. Each view sizes its image to the width
 * and height given at construction and loads the URL asynchronously. A tap opens EcaDetailUI with
 * the module type and the entry's product ID. Only the first constructor sets the inflater and the
 * sizes; with it, the list comes from setCarouselList.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class EcaCategoryCarouselAdapter extends BaseAdapter {

	private Context context;
	
	int imgWidth = 0;
	int imgHeight = 0;
	int moduleType = 0;
	
	private LayoutInflater inflater;

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480, 240);
	
	private List<EcaCarouselBean> carouselList;

	public EcaCategoryCarouselAdapter(Context context, int imgWidth, int imgHeight, int moduleType){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imgWidth = imgWidth;
		this.imgHeight= imgHeight;
		this.moduleType = moduleType;
	}
	
	public EcaCategoryCarouselAdapter(Context context, List<EcaCarouselBean> list){
		this.context = context;
		this.carouselList = list;
	}
	
	public EcaCategoryCarouselAdapter(List<EcaCarouselBean> list){
		this.carouselList = list;
	}
	
	public List<EcaCarouselBean> getCarouselList() {
		return carouselList;
	}

	public void setCarouselList(List<EcaCarouselBean> carouselList) {
		this.carouselList = carouselList;
	}

	@Override
	public int getCount() {
		// Effectively unbounded, so the carousel can keep scrolling without reaching an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, not a carousel entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// With no entries there is nothing to index, and the modulo below would divide by
			// zero.
			if(carouselList.size() == 0){
				return convertView;
			}
			// For example, with 3 entries, position 7 maps to entry 1.
			final int currentPosition = position % carouselList.size();
			if(convertView == null){
				convertView = inflater.inflate(R.layout.module_eca_image_item, null);
			}
			final ImageView imageView = (ImageView)convertView.findViewById(R.id.imgView);
			// Overrides the inflated layout's size with the values passed to the constructor.
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = imgWidth;
			params.height = imgHeight;
			imageView.setLayoutParams(params);
			// An entry without a URL shows the loading placeholder and gets no click listener.
			if(StringUtil.isNullOrEmpty(carouselList.get(currentPosition).getCarouselUrl())){
				imageView.setImageResource(R.drawable.framework_img_loading_640_212);
			}else{
				loadImage(carouselList.get(currentPosition).getCarouselUrl(), imageView);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(context, EcaDetailUI.class);
						intent.putExtra("module_type", moduleType);
						intent.putExtra("productID", carouselList.get(currentPosition).getProductID());
						context.startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Passes the loading drawable in both resource slots and sets the delivered bitmap on the
	 * given view.
	 */
	private void loadImage(String url, final ImageView img){
		asyncImageLoader.loadDrawable(img, R.drawable.framework_img_loading_640_212, R.drawable.framework_img_loading_640_212, url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				img.setImageBitmap(imageDrawable);
			}
		});
	}
	
}
