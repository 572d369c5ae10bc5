/*
 * Shows the shopping cart: on creation it fetches the cart items from the server and fills three
 * parallel lists (shopList for display, cardList for selection, count and price, freight for
 * shipping), all indexed by the same row position. It keeps a running total in values that
 * includes only the highest freight among selected rows. Callers report a row change by setting
 * position, changValue and etCount through the public setters and then sending ADD_SHOP, SUB_SHOP,
 * SELECT_SHOP or DELETE_SHOP to the handler from getmHandle. The handler then updates the total,
 * the freight label and whether the submit bar is shown. Submitting posts the selected rows on a
 * background thread; on success it opens the order detail, and when that returns OK the cart also
 * finishes with OK.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec609710.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingCardUI extends UI {
	private RelativeLayout rlSub;

	private TextView tvTitle;// 标题

	private TextView tvSubMoney;// 购物车总金额

	private TextView tvSubDes;// 含邮费

	private Button btnSub;// 提交订单

	private TTListView mListView = null;

	private ShopCardAdapter scAdapter;

	/**
	 * Index i here matches index i in cardList and freight, since setDateToList appends to all
	 * three in the same loop iteration.
	 */
	private List<ShopBean> shopList = new ArrayList<ShopBean>();

	private TextView tvNoContent;

	/**
	 * Holds the per-row state that is actually submitted: only rows with isSelect() true go into
	 * the order, using their count and price.
	 */
	private List<CardBean> cardList = new ArrayList<CardBean>();

	private PreferencesManager manager = null;

	/**
	 * Freight per row; a deselected row is set to 0, so getMaxValueFromList only considers
	 * selected rows.
	 */
	private List<Integer> freight = new ArrayList<Integer>();

	/**
	 * The total includes only this single highest freight, not a sum; lastFreight keeps the
	 * previous maximum so the handler can swap one for the other in values.
	 */
	private int currentFreight = 0;

	private int lastFreight = 0;

	/**
	 * Used as format-then-parse to round values to two decimals, e.g. 15.004 becomes 15.0.
	 */
	DecimalFormat df = new DecimalFormat("##0.00");

	/**
	 * position, changValue and etCount are inputs to mHandle and must be set before a message is
	 * sent, because handleMessage reads them rather than the Message fields.
	 */
	private int position;

	private double changValue;

	private int etCount;

	/**
	 * SUB_SHOP also serves as the request code when opening the order detail, which
	 * onActivityResult matches.
	 */
	public static final int ADD_SHOP = 1001;
	public static final int SUB_SHOP = 1002;
	public static final int SELECT_SHOP = 1003;
	public static final int DELETE_SHOP = 1004;

	/**
	 * Cart total in yuan with currentFreight already included; it is shown as "￥" plus the value
	 * and sent minus freight as TotalPrice.
	 */
	private double values = 0.0f;

	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_ecb_shopping_card);

		// An optional message passed by the opener is shown once when the cart opens.
		msg = getIntent().getStringExtra("msg");
		if (!StringUtil.isNullOrEmpty(msg)) {
			showMsg(msg);
		}
		
		initLayout();
		loadData();
	}

	/**
	 * Worked example: prices 10 and 20 with freight 5 and 8, both selected, gives 30 + 8 = 38.
	 * DELETE_SHOP at position 1 with changValue 20 gives 18; freight[1] becomes 0, the maximum
	 * drops from 8 to 5, and 18 + 5 - 8 = 15, which is 10 plus freight 5.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_SHOP:
				changValue = getChangValue();
				// is select ,add values
				values = values + changValue;
				break;
			case SUB_SHOP:
				changValue = getChangValue();
				// is select ,less values
				values = values - changValue;
				break;
			case SELECT_SHOP:
				changValue = getChangValue();
				// is select ,add values
				values = values + changValue;
				// Reselecting restores the row's freight from shopList, so the maximum can rise
				// again.
				freight.set(getPosition(), shopList.get(getPosition())
						.getFreight());
				lastFreight = currentFreight;
				currentFreight = getMaxValueFromList(freight);
				if (currentFreight <= 0) {
					tvSubDes.setText("（包邮）");
				} else {
					tvSubDes.setText("（含运费" + currentFreight + "元）");
				}
				values = values + currentFreight - lastFreight;
				cardList.get(getPosition()).setSelect(true);
				break;
			case DELETE_SHOP:
				changValue = getChangValue();
				// is select ,less values
				values = values - changValue;
				freight.set(getPosition(), 0);
				lastFreight = currentFreight;
				currentFreight = getMaxValueFromList(freight);
				if (currentFreight <= 0) {
					tvSubDes.setText("（包邮）");
				} else {
					tvSubDes.setText("（含运费" + currentFreight + "元）");
				}
				values = values + currentFreight - lastFreight;
				cardList.get(getPosition()).setSelect(false);
				break;
			default:
				break;
			}
			// This runs for every message code, including unknown ones, so position must always be
			// a valid cardList index.
			cardList.get(getPosition()).setCount(getEtCount());

			values = Double.parseDouble(df.format(values));
			// get shop select size
			int count = 0;
			for (int i = 0; i < cardList.size(); i++) {
				if (cardList.get(i).isSelect()) {
					count++;
				}
			}
			if (count > 0) {
				tvSubMoney.setText("￥" + values);
				tvSubDes.setVisibility(View.VISIBLE);
				tvSubMoney.setVisibility(View.VISIBLE);
				btnSub.setVisibility(View.VISIBLE);
			} else {
				tvSubDes.setVisibility(View.GONE);
				tvSubMoney.setVisibility(View.GONE);
				btnSub.setVisibility(View.GONE);
			}

			System.out.println(cardList.toString());
		}
	};

	/**
	 * The adapter gets the same shopList instance, so rows appended later appear after
	 * notifyDataSetChanged.
	 */
	private void initLayout() {

		tbSetBarTitleText("购物车");
		manager = new PreferencesManager(ShoppingCardUI.this);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rlSub = (RelativeLayout) findViewById(R.id.rl_sub);

		tvSubMoney = (TextView) findViewById(R.id.tv_sub_money);

		tvSubDes = (TextView) findViewById(R.id.tv_sub_money_des);

		tvTitle = (TextView) findViewById(R.id.tv_title);

		btnSub = (Button) findViewById(R.id.btn_sub_shop);
		btnSub.setOnClickListener(this);

		mListView = (TTListView) findViewById(R.id.category_lv);
		tvNoContent = (TextView) findViewById(R.id.tv_no_content);

		scAdapter = new ShopCardAdapter(ShoppingCardUI.this);
		mListView.setAdapter(scAdapter);
		scAdapter.setShopList(shopList);
	}

	private void loadData() {

		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "609710");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		// The user id is read from preferences, with "9999" as the fallback when none is stored.
		params.put("msisdn", manager.getUserId("9999"));
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_GETCARDLIST,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						try {
							if (!Engine.hasInternet(ShoppingCardUI.this)) {
								showToast(getString(R.string.loading_server_failure));
								return;
							} else {
								showLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onStart();
					}

					@Override
					public void onFinish() {
						hideLoading();
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable t, JSONObject obj) {
						super.onFailure(t, obj);
						hidelayout();
					}

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						setDateToList(obj);
					}
				});
	}

	/**
	 * Each returned item starts selected with count 1, and its sale price is added to values. The
	 * largest freight is then added once. A null response changes nothing. A false result or any
	 * exception shows the empty view instead.
	 */
	protected void setDateToList(JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.getBoolean("result")) {
					tvNoContent.setVisibility(View.GONE);
					JSONArray arry = obj.getJSONArray("info");
					for (int i = 0; i < arry.length(); i++) {
						ShopBean shopBean = new ShopBean(arry.getJSONObject(i));
						shopList.add(shopBean);
						values = values + shopBean.getSalesprice();
						freight.add(shopBean.getFreight());
						CardBean cBean = new CardBean();
						cBean.setId(i);
						cBean.setSelect(true);
						cBean.setProductid(shopBean.getProductid());
						cBean.setPropertyid(shopBean.getPropertyid());
						cBean.setCount(1);
						cBean.setPrice(shopBean.getSalesprice());
						cardList.add(cBean);
					}
					// An empty info array is treated like a failed load.
					if (shopList.size() == 0) {
						hidelayout();
						return;
					}
					if (freight != null && freight.size() > 0) {
						currentFreight = getMaxValueFromList(freight);
					}
					if (currentFreight <= 0) {
						tvSubDes.setText("（包邮）");
					} else {
						tvSubDes.setText("（含运费" + currentFreight + "元）");
						// Freight is added to the total only when it is positive; zero or negative
						// shows the free-shipping label.
						values = values + currentFreight;
					}
					values = Double.parseDouble(df.format(values));
					tvSubMoney.setText("￥" + values);
					tvTitle.setVisibility(View.VISIBLE);
					rlSub.setVisibility(View.VISIBLE);
					scAdapter.notifyDataSetChanged();
				} else {
					hidelayout();
				}
			} catch (Exception e) {
				e.printStackTrace();
				hidelayout();
			}
		}
	}

	private void hidelayout() {
		tvNoContent.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		rlSub.setVisibility(View.GONE);
	}

	public double getChangValue() {
		return changValue;
	}

	public void setChangValue(double changValue) {
		this.changValue = changValue;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getEtCount() {
		return etCount;
	}

	public void setEtCount(int etCount) {
		this.etCount = etCount;
	}

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	/**
	 * This runs on a worker thread from onClick, which is why the result and the failure message
	 * are posted back with runOnUiThread. Any exception, including a missing "result" or
	 * "orderid", ends in showSubFail.
	 */
	private void toCreateOrder() {
		try {

			HttpPost httpPost = new HttpPost(
					Constants.getEcb.MODULE_ECB_CARD_SUBMIT
							+ "?msisdn="
							+ manager.getUserId("9999")
							+ "&ecid=" + "609710" + "&moduletype="
							+ HomeUI.ECB_MODULETYPE);
			JSONObject json = new JSONObject();
			json.put("ecid", "609710");
			json.put("moduletype", HomeUI.ECB_MODULETYPE);
			json.put("TotalFreight", currentFreight);
			// TotalPrice excludes shipping; with values 15 and currentFreight 5 this sends 10.
			json.put("TotalPrice", values - currentFreight);
			json.put("date", System.currentTimeMillis());

			JSONArray object = null;
			try {
				object = new JSONArray();
				// Only selected rows are included, each with its stored count and unit price.
				for (int i = 0; i < cardList.size(); i++) {
					if (cardList.get(i).isSelect()) {
						JSONObject info = new JSONObject();
						info.put("productid", cardList.get(i).getProductid());
						info.put("price", cardList.get(i).getPrice());
						info.put("count", cardList.get(i).getCount());
						info.put("propertyid", cardList.get(i).getPropertyid());
						object.put(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			json.put("info", object);
			StringEntity se = new StringEntity(json.toString());
			httpPost.setEntity(se);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String resultString = EntityUtils.toString(entity);
			JSONObject resultJson = new JSONObject(resultString);
			if (resultJson.getBoolean("result")) {
				String id = resultJson.getString("orderid");
				final Intent intent = new Intent(ShoppingCardUI.this,
						EcbOrderDetail.class);
				intent.putExtra("orderid_key", id);
				runOnUiThread(new Runnable() {
					public void run() {
						// When the order detail returns RESULT_OK for this request code, the cart
						// closes (see onActivityResult).
						startActivityForResult(intent, SUB_SHOP);
					}
				});
			} else {
				runOnUiThread(showSubFail);
			}

		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(showSubFail);
		}
	}

	/** 订单提交失败的提示，回到主线程显示 */
	private Runnable showSubFail = new Runnable() {
		public void run() {
			showMsg("订单提交失败,请重新提交");
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sub_shop:
			// 提交订单（联网不能在主线程，放到子线程）
			new Thread() {
				public void run() {
					toCreateOrder();
				}
			}.start();

			break;

		default:
			break;
		}
	}

	/**
	 * 根据list得到最大邮费
	 */
	public static int getMaxValueFromList(List<Integer> list) {
		// Starting at 0 means an empty list, or one holding only zero or negative values, yields
		// 0, which is shown as free shipping.
		int max = 0;
		for (int i = 0; i < list.size(); i++) {
			if (max < list.get(i)) {
				max = list.get(i);
			}
		}
		return max;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SUB_SHOP:
				setResult(RESULT_OK, new Intent());
				finish();
				break;

			default:
				break;
			}
		}
	}

}
