/*
 * List adapter that turns EcaProductBean items into rows showing the icon, name, sales price and
 * original price, and opens the detail screen for a tapped product. Rows are recycled through a
 * ViewHolder kept in each view's tag. Each icon view is also tagged with the URL it is waiting
 * for, so a late image callback for a recycled row cannot overwrite a newer image. moduleType
 * comes from the constructor or from setProductList and is passed on to the detail screen.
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
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class EcaProductAdapter extends BaseAdapter{
	private Context context ;
	private List<EcaProductBean> productList ;
	private LayoutInflater inflater;
	private int moduleType = 0 ;
	
	/**
	 * Leaves productList null, so getCount reports 0 until setProductList is called.
	 */
	public EcaProductAdapter(Context context){
		this.context = context ;
		this.inflater = LayoutInflater.from(context);
	}
	public EcaProductAdapter(EcaProductUI ecaProductUI,
			List<EcaProductBean> productList ,int moduleType) {
			this.context = ecaProductUI ;
			if (ecaProductUI != null) {
				this.inflater = LayoutInflater.from(ecaProductUI);
			}
			this.productList = productList ;
			this.moduleType = moduleType ;
	}
	public EcaProductAdapter(List<EcaProductBean> productList) {
		this.productList = productList ;
	}
	public List<EcaProductBean> getProductList() {
		return productList;
	}
	/**
	 * Only swaps the fields; it does not call notifyDataSetChanged itself.
	 */
	public void setProductList(List<EcaProductBean> productList,int moduleType) {
		this.productList = productList;
		this.moduleType = moduleType ;
	}
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		if (productList !=null && productList.size() > 0) {
			return productList.size();
		}else {
			return 0 ;
		}
	}
	public Object getItem(int position) {
		return productList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups run only once per inflated row.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.module_eca_product_item, null);
				holder.productIcon = (ImageView)convertView.findViewById(R.id.eca_product_iv);
				holder.productTitle = (TextView)convertView.findViewById(R.id.eca_product_title);
				holder.productSalesPrice = (TextView)convertView.findViewById(R.id.eca_product_salesPrice);
				holder.productPrimePrice = (TextView)convertView.findViewById(R.id.eca_category_primePrice);
				convertView.setTag(holder);
			}
			String fullName = productList.get(position).getProductName() ;
			if (fullName.length() <=22) {
				holder.productTitle.setText(fullName);	
			}else {
				holder.productTitle.setText(fullName+"..."); 
			}
			// Prices are the server strings with a ￥ prefix and no further formatting.
			holder.productSalesPrice.setText("￥"+productList.get(position).getSalesPrice());
			holder.productPrimePrice.setText("￥"+productList.get(position).getPrimePrice());
			
			Bitmap bitmap = loadImage(productList.get(position).getIconUrl(), holder.productIcon);
			// A bitmap returned at once is shown directly; otherwise the loading placeholder stays
			// until the callback sets the real image.
			if (bitmap !=null) {
				holder.productIcon.setImageBitmap(bitmap);	
			}else {
				holder.productIcon.setImageResource(R.drawable.framework_img_loading_90_90);
			}
			
			//点击进入详情
			convertView.setOnClickListener(new View.OnClickListener() {
				// position is captured on each bind, and the listener is replaced on every rebind,
				// so a recycled row opens the product it currently shows.
				public void onClick(View v) {
					Intent intent  = new Intent(context.getApplicationContext(), EcaDetailUI.class);
					intent.putExtra("productID", productList.get(position).getProductID());
					intent.putExtra("module_type", moduleType);
					context.startActivity(intent);
				}
			});
			
		} catch (Exception e) {
			// Any failure while binding is only printed, and the row is returned as far as it got;
			// this is null if inflation itself failed.
			e.printStackTrace();
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView productIcon  ;
		TextView productTitle ;
		TextView productSalesPrice ;
		TextView productPrimePrice ;
	}
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Bitmap loadImage(final String iconUrl,final ImageView imageView) {
		// The tag records which URL this view currently wants. The callback compares against it,
		// and the == test also covers the case where both values are null.
		imageView.setTag(iconUrl);
		Bitmap bitmap = asyncImageLoader.loadDrawable(iconUrl, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap drawable) {
						Object tag = imageView.getTag();
						if (tag == iconUrl || (iconUrl != null && iconUrl.equals(tag))) {
							imageView.setImageBitmap(drawable);
						}
					}
				});
		return bitmap;
	}
	
}
