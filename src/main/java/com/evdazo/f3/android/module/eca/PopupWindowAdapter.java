/*
 * Supplies rows for a list of categories, each showing a name and an icon, and opens the product
 * screen for a category when its row is tapped. A stored preference keyed by module type is read
 * once in the constructor and picks the layout with or without a picture for all rows. Icons come
 * from AsyncImageLoader, and each row's ImageView is tagged with its URL so a late download only
 * lands on a view that still shows that category.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class PopupWindowAdapter extends BaseAdapter{
	private Context context;
	private List<EcaCategoryBean> categoryList;
	private LayoutInflater inflater;
	private boolean withPicture = true;
	private int moduleType = 0;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	public PopupWindowAdapter(Context context,List<EcaCategoryBean> categoryList,int moduleType){
		this.context = context;
		this.categoryList=categoryList;
		inflater=LayoutInflater.from(context);
		this.moduleType = moduleType;
		PreferencesManager pManager=new PreferencesManager(context);
		// The key embeds moduleType, so each module keeps its own flag; for example, type 3 reads
		// "609710_Eca_category_3_has_img".
		withPicture =pManager.getBoolean("609710_Eca_category_"+moduleType+"_has_img");
		
	}
	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int pos) {
		return categoryList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Positions double as ids, so an id follows the slot and not the category if the list
		// changes.
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder=null;
		// A recycled row keeps the layout it was inflated with, which stays right only because
		// withPicture is fixed for the adapter's lifetime.
		if(view==null){
			holder=new ViewHolder();
			if(withPicture){
				view = inflater.inflate(R.layout.module_eca_popupwindow_item, null);
			}else{
				view = inflater.inflate(R.layout.module_eca_popupwindow_item_nopicture, null);
			}
			
			holder.categoryIcon=(ImageView)view.findViewById(R.id.popupwindow_item_icon);
			holder.categoryTitle=(TextView)view.findViewById(R.id.popupwindow_item_name);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll);
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		holder.categoryTitle.setText(categoryList.get(pos).getCategoryName());
		
		// A null result means the image is not ready yet, so the placeholder is shown now and the
		// callback replaces it later.
		Bitmap bitmap=loadImage(categoryList.get(pos).getIconUrl(),holder.categoryIcon);
		
		if(bitmap!=null){
			holder.categoryIcon.setImageBitmap(bitmap);
		}else{
			holder.categoryIcon.setImageResource(R.drawable.framework_img_loading_90_90);
		}
		final String categoryId=categoryList.get(pos).getCategoryID();
		// The listener is replaced on every bind so that a recycled row opens its current
		// category, captured in categoryId.
		holder.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context.getApplicationContext(), EcaProductUI.class);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("module_type", moduleType);
				Engine.startSecondActivity(context, intent);
			}
		});
		
		
		return view;
	}
	 private Bitmap loadImage(final String imageUrl, final ImageView img) {	        
	        // The tag must be set before the request, because the callback compares against it to
	        // skip views rebound to another URL in the meantime.
	        img.setTag(imageUrl);
	        return asyncImageLoader.loadDrawable(imageUrl, true, new AsyncImageLoader.ImageCallback() {
	            public void imageLoaded(Bitmap imageDrawable) {
	            	if(imageDrawable!=null && imageUrl.equals(img.getTag())){
	            		img.setImageBitmap(imageDrawable);	
	            	}
	            	
	            }
	        });
	    }

	/**
	 * Keeps the row's child views on the row through setTag, so findViewById runs only when a row
	 * is inflated.
	 */
	static class ViewHolder{
		ImageView categoryIcon;
		TextView categoryTitle;
		LinearLayout ll;
	}

}
