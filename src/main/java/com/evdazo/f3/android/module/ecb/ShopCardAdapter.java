/*
 * Drives the shopping-cart list, where each row has a checkbox and plus and minus buttons. Per-row
 * quantities and selection flags live in two lists that run parallel to shopList. Each change
 * updates those lists, and then send passes the row, quantity and price change to ShoppingCardUI's
 * handler.
 */
package com.evdazo.f3.android.module.ecb;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表：勾选、数量加减。每次改动先告诉购物车界面哪一行、新的数量和金额变化，
 * 再发消息给它的 Handler 重算总价和运费
 */
public class ShopCardAdapter extends BaseAdapter {

	private ShoppingCardUI mContext;
	private LayoutInflater inflater;
	private List<ShopBean> shopList = new ArrayList<ShopBean>();
	/** 每行的数量和是否选中，新加载的行为 1 件、选中 */
	private List<Integer> counts = new ArrayList<Integer>();
	/**
	 * selects and counts match shopList by position; the two lists are only grown together.
	 */
	private List<Boolean> selects = new ArrayList<Boolean>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ShopCardAdapter(ShoppingCardUI context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.module_ecb_shop_default_img)
				.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
				.showImageOnFail(R.drawable.module_ecb_shop_default_img)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Swaps the list without refreshing the view or resetting counts and selects, so rows keep the
	 * quantities and flags stored at their positions.
	 */
	public void setShopList(List<ShopBean> shopList) {
		this.shopList = shopList;
	}

	@Override
	public int getCount() {
		return shopList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.module_ecb_shopcard_listitem, null);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.cb_shopcard);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_shop_des);
			holder.price = (TextView) convertView.findViewById(R.id.tv_shop_price);
			holder.count = (EditText) convertView.findViewById(R.id.et_shop_count);
			holder.add = convertView.findViewById(R.id.btn_add);
			holder.sub = convertView.findViewById(R.id.btn_sub);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The state lists grow lazily here, so each new row starts at quantity 1 and selected;
		// they are never shrunk.
		while (counts.size() < shopList.size()) {
			counts.add(1);
			selects.add(true);
		}
		final ShopBean bean = shopList.get(position);
		imageLoader.displayImage(bean.getImgurl(), holder.image, options);
		holder.name.setText(bean.getProductname());
		holder.price.setText("￥" + bean.getSalesprice());
		holder.count.setText("" + counts.get(position));
		holder.check.setChecked(selects.get(position));

		// Listeners are set again on every call because a recycled view would otherwise act on the
		// row it last showed.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean select = ((CheckBox) v).isChecked();
				selects.set(position, select);
				// Toggling sends the row's whole amount: a unit price of 12.5 and a quantity of 3
				// give 37.5, with SELECT_SHOP when checked and DELETE_SHOP when cleared.
				send(position, bean.getSalesprice() * counts.get(position),
						select ? ShoppingCardUI.SELECT_SHOP : ShoppingCardUI.DELETE_SHOP);
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				counts.set(position, counts.get(position) + 1);
				// The change is one unit price only when the row is selected; an unselected row
				// sends 0, so the total stays the same while the quantity still changes.
				send(position, selects.get(position) ? bean.getSalesprice() : 0, ShoppingCardUI.ADD_SHOP);
			}
		});
		holder.sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity never drops below 1, and pressing minus at 1 sends nothing.
				if (counts.get(position) > 1) {
					counts.set(position, counts.get(position) - 1);
					send(position, selects.get(position) ? bean.getSalesprice() : 0, ShoppingCardUI.SUB_SHOP);
				}
			}
		});
		return convertView;
	}

	/** 通知购物车界面：第 position 行，金额变化 value */
	private void send(int position, double value, int what) {
		// The empty message carries only its what code, so the three values are stored on the
		// screen first for the handler to read back; notifyDataSetChanged then redraws the new
		// quantity.
		mContext.setPosition(position);
		mContext.setEtCount(counts.get(position));
		mContext.setChangValue(value);
		mContext.getmHandle().sendEmptyMessage(what);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		CheckBox check;
		ImageView image;
		TextView name;
		TextView price;
		EditText count;
		View add;
		View sub;
	}
}
