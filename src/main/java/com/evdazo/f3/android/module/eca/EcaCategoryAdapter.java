/*
 * Supplies the rows of a category list. Each row is inflated once, its child views are cached in a
 * ViewHolder stored as the row's tag, and the row is refilled when Android hands back a recycled
 * view. A click on a row passes that category's ID to the CallBack. Only top-level categories get
 * their texts, tags and icon. Icons load through AsyncImageLoader, and the image view's tag holds
 * the requested URL so that a late result does not land in a reused row.
 */
package com.evdazo.f3.android.module.eca;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class EcaCategoryAdapter extends BaseAdapter {
	
	private EcaCategoryUI context;
	
	private LayoutInflater inflater;
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(128, 128);
	
	private List<EcaCategoryBean> categoryList;
	
	CallBack callBack;

	LinearLayout currentOpenll;
	String currentOpenId = "";
	
	/**
	 * This is the only constructor that sets the inflater and callBack, which getView needs. The
	 * list stays null until setCategoryList is called.
	 */
	public EcaCategoryAdapter(EcaCategoryUI context,CallBack callBack){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callBack=callBack;
	}
	
	public EcaCategoryAdapter(EcaCategoryUI context, List<EcaCategoryBean> categoryList){
		this.context = context;
		this.categoryList = categoryList;
	}
	
	public EcaCategoryAdapter(List<EcaCategoryBean> categoryList){
		this.categoryList = categoryList;
	}
	
	public List<EcaCategoryBean> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<EcaCategoryBean> categoryList) {
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		// A null or empty list gives a count of 0, so getView is not reached without data.
		return categoryList != null && categoryList.size() > 0 ? categoryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View mView = convertView;
		ViewHolder holder = null;

		try {
			if (mView != null) {
				holder = (ViewHolder) mView.getTag();
			} else {
				holder = new ViewHolder();
				mView = inflater.inflate(R.layout.module_eca_category_item, null);
				holder.categoryIcon = (ImageView)mView.findViewById(R.id.category_item_iv);
				holder.categoryTitle = (TextView)mView.findViewById(R.id.category_item_title);
				holder.categoryDescript = (TextView)mView.findViewById(R.id.category_item_descript);
				holder.llScecond = (ViewGroup) mView.findViewById(R.id.module_eca_category_second_ll);
				holder.llItem = (LinearLayout) mView.findViewById(R.id.module_eca_category_item_ll);
				holder.selectIcon = mView.findViewById(R.id.module_eca_category_select_icon);
				mView.setTag(holder);
				
			}
			// The listener is set on every call, not only on inflation, so a recycled row reports
			// the category at its current position.
			holder.llItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBack.doCallBack(categoryList.get(position).getCategoryID());
				}
			});

			// Only entries with parent ID 0 are filled; for other entries the row's views keep
			// what they showed before.
			if((categoryList.get(position).getParentID() == 0)){
				// For example, category ID 7 tags this group "eca_category_secondview_7".
				holder.llScecond.setTag("eca_category_secondview_"+categoryList.get(position).getCategoryID());
				holder.selectIcon.setTag("eca_category_selecticon_"+categoryList.get(position).getCategoryID());
				holder.categoryTitle.setText(categoryList.get(position).getCategoryName());
				holder.categoryDescript.setText(categoryList.get(position).getDescription());
				Bitmap cachedImage = loadImage(categoryList.get(position).getIconUrl(), holder.categoryIcon);
				if (cachedImage != null) {
					holder.categoryIcon.setImageBitmap(cachedImage);
				} else {
					holder.categoryIcon.setImageResource(R.drawable.framework_img_loading_110_110);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}
	
	/**
	 * The URL tag is set before the request. The callback checks that the tag still equals this
	 * URL, so a bitmap is dropped if the view has meanwhile been bound to another row. A null
	 * result makes getView show the loading placeholder.
	 */
	private Bitmap loadImage(final String url, final ImageView img){
		img.setTag(url);
		return asyncImageLoader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				if (imageDrawable != null && url.equals(img.getTag())) {
					img.setImageBitmap(imageDrawable);
				}
			}
		});
	}
	
	static class ViewHolder {
		ImageView categoryIcon;
		TextView categoryTitle;
		TextView categoryDescript;
		LinearLayout llItem;
		ViewGroup llScecond;
		View selectIcon;
	}
	
}
