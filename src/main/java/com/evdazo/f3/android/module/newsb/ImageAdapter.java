/*
 * Supplies image views for an endless carousel: the reported count is Integer.MAX_VALUE and each
 * position wraps onto the bean list by modulo, so the list repeats as the user scrolls. The list
 * set through setBeans is read on every getView call and every click. A bean whose message id is 0
 * shows a loading placeholder. Any other bean loads its image asynchronously and, when tapped,
 * opens its link or a detail screen.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CarouselBean> beans;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480,240);
	private int moduleType;

	public ImageAdapter(Context context, int moduleType) {
		mContext = context;
		this.moduleType = moduleType;
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}
	
	public List<CarouselBean> getBeans() {
		return beans;
	}

	public void setBeans(List<CarouselBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// Effectively endless; getView maps each position back into the bean list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.module_infoa_image_item, null);
		}
		// setBeans must be called before views are requested. An empty list leaves the view blank.
		if(beans.size()!=0){
			// Wraps the position into the list; e.g. with 7 beans, position 15 maps to bean 1.
			final int currentPosition = position%beans.size();
			ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		
			if (beans.get(currentPosition).getMsgId() == 0) {
				imgView.setImageResource(R.drawable.framework_img_loading_430_330);
				
			} else {
				String carouselUrl = beans.get(currentPosition).getCarouselUrl();
				loadImage(carouselUrl, imgView);
				
				imgView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {	
						// A non-empty link opens through Engine.viewUrl with the bean's title;
						// otherwise the detail screen opens.
						String url = beans.get(currentPosition).getLinkUrl();
						if(!StringUtil.isNullOrEmpty(url)){
							String title = beans.get(currentPosition).getTitle();
							Engine.viewUrl(mContext, url, title);
						}else{
							Intent intent = new Intent(mContext.getApplicationContext(),
									DetailUI.class);
							intent.putExtra("position", currentPosition);
							intent.putExtra("module_type", moduleType);
							intent.putExtra("msgID", beans.get(currentPosition).getMsgId());
							// Every bean's id is passed as a string, in list order, along with the
							// tapped index, so the detail screen can page through the same
							// carousel articles.
							String[] idarray = new String[beans.size()];
							for (int i = 0; i < beans.size(); i++) {
								idarray[i] = String.valueOf(beans.get(i).getMsgId());
							}
							intent.putExtra("articleIdArray", idarray);
							mContext.startActivity(intent);
						}						
					}
				});
			}
		}
		return convertView;
	}
	
	private void loadImage(String path, final ImageView img)
	{
		asyncImageLoader.loadDrawable(img, R.drawable.framework_img_loading_430_330, 
				R.drawable.framework_img_loading_430_330, path, true, new AsyncImageLoader.ImageCallback() {
					
			@Override
			public void imageLoaded(Bitmap imageBitmap) {
				// Sets the bitmap on the ImageView captured when the request was made.
				img.setImageBitmap(imageBitmap);			
			}
		});
	}
}
