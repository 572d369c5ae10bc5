/*
 * Feeds the home screen's product list two products per row, where row n shows items 2n and 2n + 1
 * of the list given to setShopList. Each row view is inflated once and its child views are looked
 * up once by ViewHolder; later rows reuse them and only refill content. Each cell shows a square
 * image, the name and a ￥ price, and a tap opens ShoppingSHowUI with that product's id. A cell
 * with no item behind it, or one that fails to fill, is made INVISIBLE.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private HomeUI mContext;
	private int screenWidth;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();

	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ShopAdapter(HomeUI context, int screenWidth) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;

		// Loading, empty-URL and failed images all fall back to the same default drawable; results
		// are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.module_ecb_shop_default_img)
				.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
				.showImageOnFail(R.drawable.module_ecb_shop_default_img)
				.cacheInMemory().cacheOnDisc().build();
	}

	public List<ShopBean> getShopList() {
		return shopList;
	}

	public void setShopList(List<ShopBean> mlist) {
		// Keeps the caller's list itself, so edits to it show on the next redraw of the list.
		this.shopList = mlist;
	}

	/**
	 * Rounded up, so 7 products give (7 + 1) / 2 = 4 rows and the last row has only a left item.
	 */
	@Override
	public int getCount() {
		// two products per row
		return (shopList.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.module_ecb_shop_list_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
			// A reused row may still have a cell hidden from an earlier odd-length last row, so
			// both cells are reset to visible first.
			holder.mContainer.setVisibility(View.VISIBLE);
			holder.mContainer1.setVisibility(View.VISIBLE);

		}

		try {
			// Each image is a square of (screen width − 3 × 10dp) / 2; at 720 px with 10dp equal
			// to 20 px, that is (720 − 60) / 2 = 330 px.
			int size = (screenWidth - (DensityUtil.dip2px(mContext, 10) * 3))
					/ 2;

			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			params.height = size;
			params.width = size;

			holder.image.setLayoutParams(params);
			holder.ivCorner.setLayoutParams(params);

			if (!StringUtil.isNullOrEmpty(shopList.get(position * 2)
					.getImgurl())) {
				imageLoader.displayImage(shopList.get(position * 2)
						.getImgurl(), holder.image, options, null);
			} else {
				// A null URI makes the loader show the empty-URI default, clearing whatever image
				// a recycled view still holds.
				imageLoader.displayImage(null, holder.image, options, null);
			}
			holder.name.setText(shopList.get(position * 2)
					.getProductname());
			holder.price.setText("￥"
					+ shopList.get(position * 2).getSalesprice());
			// The click handler looks the product up in shopList when tapped, not when the row is
			// drawn.
			holder.mContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ShoppingSHowUI.class);
					intent.putExtra("productid", shopList.get(
							position * 2).getProductid());
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// Left blank but still taking its space in the row when the item cannot be read or
			// shown.
			holder.mContainer.setVisibility(View.INVISIBLE);

		}

		try {
			int size1 = (screenWidth - (DensityUtil.dip2px(mContext, 10) * 3))
					/ 2;

			ViewGroup.LayoutParams params1 = holder.image1.getLayoutParams();
			params1.height = size1;
			params1.width = size1;

			holder.image1.setLayoutParams(params1);
			holder.ivCorner1.setLayoutParams(params1);

			// For the last row of an odd-length list, index 2n + 1 is past the end; the get throws
			// and control goes straight to the catch.
			if (!StringUtil.isNullOrEmpty(shopList.get(position * 2 + 1)
					.getImgurl())) {
				imageLoader.displayImage(shopList.get(position * 2 + 1)
						.getImgurl(), holder.image1, options, null);
			} else {
				imageLoader.displayImage(null, holder.image1, options, null);
			}
			holder.name1.setText(shopList.get(position * 2 + 1)
					.getProductname());
			holder.price1.setText("￥"
					+ shopList.get(position * 2 + 1).getSalesprice());
			holder.mContainer1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ShoppingSHowUI.class);
					intent.putExtra("productid", shopList.get(
							position * 2 + 1).getProductid());
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {

			// INVISIBLE keeps the right cell's space, so a lone last product stays in the left
			// column.
			holder.mContainer1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {

		RelativeLayout mContainer;
		ImageView image;
		ImageView ivCorner;
		TextView name;
		TextView price;

		RelativeLayout mContainer1;
		ImageView image1;
		ImageView ivCorner1;
		TextView name1;
		TextView price1;

		/**
		 * Looks up all ten child views once per inflated row, so later getView calls on a reused
		 * row do no lookups.
		 */
		public ViewHolder(View view) {
			mContainer = (RelativeLayout) view.findViewById(R.id.container);
			image = (ImageView) view.findViewById(R.id.iv_image);
			ivCorner = (ImageView) view.findViewById(R.id.iv_image_corner);
			name = (TextView) view.findViewById(R.id.tv_name);
			price = (TextView) view.findViewById(R.id.tv_money);

			mContainer1 = (RelativeLayout) view.findViewById(R.id.container1);
			image1 = (ImageView) view.findViewById(R.id.iv_image1);
			ivCorner1 = (ImageView) view.findViewById(R.id.iv_image_corner1);
			name1 = (TextView) view.findViewById(R.id.tv_name1);
			price1 = (TextView) view.findViewById(R.id.tv_money1);

		}
	}

}
