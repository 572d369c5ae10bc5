/*
 * Shows the user's delivery addresses in a list and opens the add/edit screen. onCreate inflates
 * the layout and wires the add button. It then fills the shared address list through
 * requestForDate and hands that same list to MyListAdapter, so the list has to be filled before
 * the adapter is attached. Tapping the add button opens EcbAddAddress with no extra. Tapping a row
 * opens it with that row's address bean attached under ADDRESS_KEY.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 管理送货地址
 *
 */
public class EcbAddressManager extends UI implements View.OnClickListener {

	/**
	 * Reuses EcbOrderDetail's key, so both screens put address beans under one extra name.
	 */
	public final static String ADDRESS_KEY = EcbOrderDetail.ADDRESSBEAN_KEY;
	/**
	 * Shared with MyListAdapter by reference, and filled once in onCreate before the adapter is
	 * attached.
	 */
	private List<EcbReceiveGoodsAddressBean> addresAddressBeans = new ArrayList<EcbReceiveGoodsAddressBean>(); //用于存放送货地址的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.module_ecb_addressmanager);
		tbSetBarTitleText(getString(R.string.module_ecb_addressManager));
		findViewById(R.id.addNewAddress).setOnClickListener(this);
		super.onCreate(savedInstanceState);
		addressList = (ListView) findViewById(R.id.addAddressList);
		// Runs synchronously, so the list is complete before the adapter is created and no change
		// notification is needed.
		requestForDate();
		MyListAdapter listAdapter = new MyListAdapter(addresAddressBeans, getApplicationContext());
		addressList.setAdapter(listAdapter);
	}

	// 请求数据
	private void requestForDate() {
		//假数据
		dumyDate();
	}

	/**
	 * Adds six entries. The first five are built from the loop index (for i = 2 the name is li2
	 * and the phone 11112), then one more has its default flag set to true, so only the last row
	 * shows the default icon.
	 */
	private void dumyDate() {

		for (int i = 0; i < 5; i++) {
			EcbReceiveGoodsAddressBean recGoodsAddress = new EcbReceiveGoodsAddressBean("li"+i,"1111"+i,"2222"+i,"333"+i,false);
			addresAddressBeans.add(recGoodsAddress);
		}
		EcbReceiveGoodsAddressBean myAddress = new EcbReceiveGoodsAddressBean("00","123456789","示例市示例区示例路1号","000000",true);
		addresAddressBeans.add(myAddress);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 添加送货地址
			case R.id.addNewAddress:
				Intent intent = new Intent(getApplicationContext(), EcbAddAddress.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private ListView addressList;

	class MyListAdapter extends BaseAdapter {
		private List<EcbReceiveGoodsAddressBean> list;
		private Context context;

		@Override
		public int getCount() {
			return list.size();
		}

		public MyListAdapter(List<EcbReceiveGoodsAddressBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public EcbReceiveGoodsAddressBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a new row inflates the layout and caches its four child views in a holder; a
			// recycled row gets its holder back from the tag.
			if(convertView == null){
				convertView =	LayoutInflater.from(context).inflate(R.layout.module_ecb_manageraddress_adapter, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.receiverName);
				holder.telNum = (TextView) convertView.findViewById(R.id.receiverNum);
				holder.address = (TextView) convertView.findViewById(R.id.receiveAddress);
				holder.defaultAddress = (ImageView) convertView.findViewById(R.id.isDefault);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final EcbReceiveGoodsAddressBean bean = getItem(position);
			// Both branches set visibility because a recycled row may carry the previous row's
			// state; INVISIBLE keeps the icon's space so rows stay aligned.
			if(bean.isDefault()){
				holder.defaultAddress.setVisibility(View.VISIBLE);
			}else{
				holder.defaultAddress.setVisibility(View.INVISIBLE);
			}
			holder.name.setText(bean.getName());
			holder.telNum.setText(bean.getTelNum());
			holder.address.setText(bean.getAddress());
			// A new listener on each bind captures this row's bean. The bean is put into the
			// extra, so its class must be Serializable or Parcelable for putExtra to accept it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EcbAddressManager.this, EcbAddAddress.class);
					intent.putExtra(ADDRESS_KEY,bean);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	class ViewHolder{
		TextView name;
		TextView telNum;
		TextView address;
		ImageView defaultAddress;
	}
}
