/*
 * Supplies image views for an endlessly repeating view of the news list. Each position maps onto
 * the list by remainder, shows that item's icon loaded asynchronously, and opens NewsDetailUI when
 * tapped. The list is set through setList and read both when binding and when a tap happens, so
 * replacing it changes what later taps open.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<NewsListBean> list;
    private LayoutInflater mInflater;
    private Context context;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(480, 240);
    
    public ImageAdapter(Context context) {
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
        
    @Override
    public int getCount() {
        // Reports the largest int so the view can scroll without end; getView wraps every position
        // back into the list.
        return Integer.MAX_VALUE;
    }
    
    @Override
    public Object getItem(int arg0) {
        // Returns the raw position, not a bean, so callers index the list themselves.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	if (convertView == null) {
            convertView = mInflater.inflate(R.layout.module_infoa_image_item, null);
        }
    	// With a null or empty list the inflated or recycled view is returned without changes.
    	if (list != null && list.size() != 0){
    		// 无限循环显示，按列表长度取模
    		final int currentPosition = position % list.size();
            ImageView imageView = (ImageView)convertView.findViewById(R.id.imgView);

            //新闻详情
			if (list.get(currentPosition).getMsgID() == 0) {
				imageView.setImageResource(R.drawable.framework_img_loading_430_330);
			}
			else{
				loadImage(Constants.GET_NEWS_GetFile_PATH+"?FileID="+list.get(currentPosition).getIconFileID(), imageView);
				//设置新闻详情
				imageView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, NewsDetailUI.class);
						// The icon file ID is what goes out as contentID.
						intent.putExtra("contentID", list.get(currentPosition).getIconFileID());
						intent.putExtra("msgID", list.get(currentPosition).getMsgID());					
						Engine.startSecondActivity(context, intent);
					}
				});
			}
    	}
        return convertView;
    }

	public List<NewsListBean> getList() {
		return list;
	}

	public void setList(List<NewsListBean> list) {
		this.list = list;
	}
    
	private void loadImage(String url, ImageView imageView) {
		asyncImageLoader.loadDrawable(imageView, R.drawable.framework_img_loading_430_330, 
		    R.drawable.framework_img_loading_430_330, 
		    url, true,
		    new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
			}
		});
	}
}
