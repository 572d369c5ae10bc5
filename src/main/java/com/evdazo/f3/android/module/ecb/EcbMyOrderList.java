/*
 * Fetches the user's orders from the server and lists them. Each row shows the order number,
 * price, time, a coloured state label, the product count and a strip of product thumbnails.
 * onCreate builds the adapter over orderBeans in initUI, starts the asynchronous request, then
 * attaches the adapter; the response handler appends to that same list and calls
 * notifyDataSetChanged. Tapping a row opens EcbOrderDetail for result, and a RESULT_OK reply
 * closes this list. Rows with a usable phone number also offer a call button that asks for
 * confirmation first.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcbMyOrderList extends UI {

	/**
	 * Extra names under which a tapped row's order id and numeric state are passed to
	 * EcbOrderDetail.
	 */
	public final static String ORDERID_KEY = "orderid_key";
	public final static String ORDERIDSTATE_KEY = "orderidstate_key";

	private ListView orderListView;
	private TextView tvNoContent;
	private PreferencesManager manager = null;
	private OrderListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_myorderlist);
		manager = new PreferencesManager(this);
		tbSetBarTitleText(getString(R.string.module_ecb_title_myorderlist));
		super.onCreate(savedInstanceState);
		// initUI must run before the request and setAdapter, because the adapter and the
		// empty-state text it looks up are used there and in the callbacks.
		initUI();
		requestForMyOrder();
		orderListView.setAdapter(adapter);
	}

	/**
	 * Shared by reference with OrderListAdapter. Only the success callback adds to it, and nothing
	 * clears it.
	 */
	private List<OrderBean> orderBeans = new ArrayList<OrderBean>();
	private void requestForMyOrder() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("msisdn",manager.getUserId("9999"));
		params.put("ecid", "609710");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		// The loading indicator spans onStart to onFinish. The empty-state text appears on
		// failure, when result is false, when the info array is empty, or on a parse error with no
		// rows yet.
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_ORDER_GETORDERLIST,
				params, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					tvNoContent.setVisibility(View.VISIBLE);
				}
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					LogManager.d("onSuccess----->"+response);
					// A null response leaves the screen unchanged, without the empty-state text.
					if (response != null) {
						try {
							if (response.getBoolean("result")) {
								JSONArray jsonArray = response.getJSONArray("info");
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each element of info becomes one OrderBean. A parse error
									// jumps to the catch, and rows added before it stay in the
									// list.
									orderBeans.add(new OrderBean((jsonArray.getJSONObject(i))));
								}
								if (orderBeans.size() == 0) {
									tvNoContent.setVisibility(View.VISIBLE);
								}
								adapter.notifyDataSetChanged();
							}else{
								tvNoContent.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(orderBeans.size()==0){
							tvNoContent.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				});
	}
	/**
	 * Builds one thumbnail: a 70dp centred container holding a 60dp center-cropped image. The
	 * image starts with the default drawable and is then passed to imageLoader with the URL.
	 * dip2px converts the sizes to pixels for the screen density.
	 */
	private View getItemImageView(String imageUrl){
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)));
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        image.setImageDrawable(getResources().getDrawable(R.drawable.module_ecb_shop_default_img));
        image.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 60),DensityUtil.dip2px(this, 60)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(imageUrl, image);
        layout.addView(image);
        return layout;
    }

	static class ViewHolder {
		TextView orderNum;
		TextView orderPrice;
		TextView orderTime;
		TextView orderState;
		LinearLayout ll;
		View view;
		TextView orderCount;
	}



	private void initUI() {
		orderListView = (ListView) findViewById(R.id.orderListView);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);
		adapter = new OrderListAdapter(getApplicationContext(), orderBeans);
	}

	class OrderListAdapter extends BaseAdapter {

		private List<OrderBean> orderBeans;
		private Context context;

		public OrderListAdapter(Context context, List<OrderBean> orderBeans) {
			this.context = context;
			this.orderBeans = orderBeans;
		}

		@Override
		public int getCount() {
			return orderBeans.size();
		}

		@Override
		public OrderBean getItem(int position) {
			return orderBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_myorder_orderlistadapter, null);
				viewHolder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
				viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.orderPrice);
				viewHolder.orderTime = (TextView) convertView.findViewById(R.id.orderTime);
				viewHolder.orderState = (TextView) convertView.findViewById(R.id.orderState);
				viewHolder.view = convertView.findViewById(R.id.caontactBus);
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.hsv_ll);
				viewHolder.orderCount = (TextView) convertView.findViewById(R.id.totalCount);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// add every product image in here
			final List<String> urls = getItem(position).getOrderIcons();
			// A recycled row still holds the previous order's thumbnails, so the strip is emptied
			// before one view is added per icon URL; for example, three URLs give three
			// thumbnails.
			viewHolder.ll.removeAllViews();
			viewHolder.ll.setFocusable(false);
			for (int i = 0; i < urls.size(); i++) {
				viewHolder.ll.addView(getItemImageView(urls.get(i)));
			}
			final OrderBean bean = getItem(position);
			viewHolder.orderNum.setText(bean.getOrderId());
			viewHolder.orderPrice.setText("￥ "+bean.getOrderPrice());
			viewHolder.orderTime.setText(bean.getOrderTime());
			setOrderStateAndTextColor(viewHolder.orderState,bean.getOrderState());
			viewHolder.orderCount.setText("共 "+bean.getProductCount()+" 件");

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EcbMyOrderList.this, EcbOrderDetail.class);
					intent.putExtra(ORDERID_KEY, bean.getOrderId());
					intent.putExtra(ORDERIDSTATE_KEY, bean.getOrderState());
					// onActivityResult matches request code 1002 and closes this list when the
					// detail screen returns RESULT_OK.
					startActivityForResult(intent, 1002);
				}
			});
			// The contact button shows only when the phone is non-empty and not the literal text
			// null, which a JSON null turned into a string gives; otherwise it is GONE.
			if(!TextUtils.isEmpty(bean.getOrderPhone())&&!"null".equals(bean.getOrderPhone())){
				viewHolder.view.setVisibility(View.VISIBLE);
				viewHolder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(EcbMyOrderList.this).setTitle("提示").
								setMessage(getResources().getText(R.string.module_ecb_call_tips)+
										bean.getOrderPhone()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(IntentUtils.getCall(bean.getOrderPhone()));
							}
						}).show();
					}
				});
			}else{
				viewHolder.view.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Maps the numeric state to a label and colour. States 0 and 1 get red labels and states 3
		 * and 4 green ones (state 3 shows 已发货 in #07aa14). State 2 or any other value leaves the
		 * text empty in the red default.
		 */
		private void setOrderStateAndTextColor(TextView textView,int state){
			String stateText = "";
			String stateColor = "#CC0000";
			switch (state) {
				case 0:
					stateText = "待付款";
					break;
				case 1:
					stateText = "待发货";
					break;
				case 2:
					break;
				case 3:
					stateText = "已发货";
					stateColor = "#07aa14";
					break;
				case 4:
					stateText = "已完结";
					stateColor = "#07aa14";
					break;
			}
			textView.setText(stateText);
			textView.setTextColor(Color.parseColor(stateColor));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, or any other request code, leaves the list open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1002:
					finish();
					break;
				default:
					break;
			}
		}
	}
}
