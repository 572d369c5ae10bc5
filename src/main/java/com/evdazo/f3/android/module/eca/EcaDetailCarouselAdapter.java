/*
 * Backs an image carousel on the ECA detail screen that seems endless: the adapter reports a huge
 * item count and maps each position onto the URL list by remainder. Each row shows a placeholder,
 * then a thumbnail fetched through AsyncImageLoader. Tapping a row checks the URL, downloads the
 * full bitmap on a background thread with getBitmapFromUrl, and hands it to
 * EcaDetailUI.initPopWindow on the UI thread. URLs that fail the check send ECA_NO_IMAGE through
 * the screen's handler instead. The list has to be set, by constructor or setCarouselList, before
 * getView runs.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class EcaDetailCarouselAdapter extends BaseAdapter{
	private List<String> carouselList;
	private LayoutInflater mInflater ;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(256,256);
	private EcaDetailUI context;
	private int screenWidth;

	public List<String> getCarouselList() {
		return carouselList;
	}

	public void setCarouselList(List<String> carouselList) {
		this.carouselList = carouselList;
	}

	public EcaDetailCarouselAdapter(EcaDetailUI context,int screenWidth){
		this.context = context;
		this.screenWidth = screenWidth;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public EcaDetailCarouselAdapter(EcaDetailUI context,List<String> carouselList){
		this.context = context;
		this.carouselList = carouselList;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the list scroll without end, and getView wraps each
		// position back into the real list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
		
		if(carouselList.size()!=0){
			// Wraps the virtual position into the list, e.g. with 3 URLs position 7 maps to index
			// 7 % 3 = 1.
			final int index = position%carouselList.size();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_eca_detail_image_item, null);
			}
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
			final TextView textView = (TextView) convertView.findViewById(R.id.tv);
			if(carouselList.get(index)==null){
				//当有的图标加载失败的情况下,显示本地图片;
				imageView.setImageResource(R.drawable.framework_img_loading_430_330);
			}else {
				final String imageUrl = carouselList.get(index);
				// Resets a recycled row to the placeholder so it does not show the previous image
				// while the new one loads.
				imageView.setImageResource(R.drawable.framework_img_loading_430_330);
				loadImage(imageUrl, imageView);
				System.out.println("imageurl"+imageUrl);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							if(StringUtil.isNullOrEmpty(imageUrl)){
								context.getmHandle().sendEmptyMessage(context.ECA_NO_IMAGE);
							}else {
								if(imageUrl.contains("=")){
									// Requires text after the last "=": for "a?id=5" tempIndex is
									// 5 and length 6 passes, while "a?id=" with length 5 sends
									// ECA_NO_IMAGE.
									int tempIndex = imageUrl.lastIndexOf("=")+1;
									//即要求图片的文件名至少应该有一个字符;
									if(imageUrl.length() > tempIndex){
										// 网络取图不能在UI线程
										new Thread() {
											public void run() {
												try {
													final Bitmap b = getBitmapFromUrl(imageUrl);
													// The bitmap is null when the server answers with a
													// status other than 200, and it is passed to
													// initPopWindow as it is.
													context.runOnUiThread(new Runnable() {
														public void run() {
															try {
																context.initPopWindow(b, textView);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}.start();
									}else {
										context.getmHandle().sendEmptyMessage(context.ECA_NO_IMAGE);
									}
								}else {
									context.getmHandle().sendEmptyMessage(context.ECA_NO_IMAGE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	
	private void loadImage(String url, final ImageView imageView) {
		asyncImageLoader.loadDrawable(url, false, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				// Runs when AsyncImageLoader delivers the bitmap, and sets it on the ImageView
				// captured when the request was made.
				imageView.setImageBitmap(imageDrawable);
			}
		});
	}
	/**
	 * Blocks until the download finishes, so it must be called off the UI thread. Sends a GET with
	 * a 5-second connect timeout, decodes the body only on HTTP 200 and otherwise returns null.
	 */
	public Bitmap getBitmapFromUrl(String url) throws Exception{  
	    URL imageUrl = null;  
	    Bitmap bitmap = null; 
	    imageUrl = new URL(url);  
	    HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();  
	    conn.setRequestMethod("GET");
	    conn.setConnectTimeout(5000);
	    if(conn.getResponseCode()==200){
	    	InputStream is = conn.getInputStream();  
	    	bitmap = BitmapFactory.decodeStream(is);  
	    	return bitmap;  
	    }else{
	    	return null;
	    }
	}
}
