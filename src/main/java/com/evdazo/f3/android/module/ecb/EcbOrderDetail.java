/*
 * Shows one order's products, total price, receiving address and payment choice, and lets the user
 * pay or submit the order if it is still unpaid. init reads the order id and state from the
 * launching intent, then starts three independent requests: the default address, the product list
 * with its fixed pay type, and (only for state 0) the total amount. Each request shows and hides
 * the loading indicator by itself, so results may arrive in any order. Submitting routes either to
 * a web payment page or to a cash-on-delivery request; both lead back through onActivityResult
 * with request code REQUEST_HDFQ_RESULT_SUCCESS, which closes this screen with RESULT_OK.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class EcbOrderDetail extends UI implements View.OnClickListener {
	/**
	 * Intent extra key under which the current address bean is handed to EcbAddAddress when the
	 * user edits the address.
	 */
	public static final String ADDRESSBEAN_KEY = "addressBean_Key";
	public static final int REQUEST_UPDATE_ADDRESS = 1001;
	/**
	 * Request code shared by the web payment screen and PayResultUI; a RESULT_OK from either
	 * finishes this screen.
	 */
	public static final int REQUEST_HDFQ_RESULT_SUCCESS = 1002;
	private PreferencesManager manager = null;

	private String orderId;
	private RelativeLayout addressLayoutView;// 当有地址时所布局
	private RelativeLayout noAddress;// 当没有地址时所布局
	private Button btn_sub_shop;
	private CheckBox getGoodsPayMoney;// 货到付款
	private LinearLayout llCheckZfb;// 选择支付宝布局
	private LinearLayout llCheckHdfk;// 选择货到付款布局
	private ImageView ivCheckLine;// 选择支付方式后间隔线
	private TextView name;
	private TextView address, tv_sub_money, tv_sub_money_des;
	private CheckBox alipay;
	private OrderDetailAdapter adapter;
	private ImageButton ibArrowRight;
	private RelativeLayout rl_sub;

	/**
	 * 商品列表的list
	 */
	private List<ProductBean> list = new ArrayList<ProductBean>();
	/**
	 * Starts as an empty bean so the edit screen receives a non-null object even before the
	 * default address has loaded; replaced by the first entry of the address list on success.
	 */
	private EcbReceiveGoodsAddressBean bean = new EcbReceiveGoodsAddressBean();

	/** 1为支付宝支付， 2为货到付款 */
	private int payMethod = 1;

	/** 订单状态(0表示未支付，可修改地址并提交) */
	private int orderState = 0;
	/**
	 * Backed by the same list instance the adapter holds, so products appended by getOrderDetail
	 * appear after notifyDataSetChanged.
	 */
	private ListView goodsDetailListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.module_ecb_orderdetail);
		tbSetBarTitleText(getString(R.string.module_ecb_title_orderdetail));
		init();
		super.onCreate(savedInstanceState);
		// The title bar's left button reuses onClick, where only ids handled by the switch have
		// any effect.
		tbGetButtonLeft().setOnClickListener(this);
	}

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("orderid_key")) {
			orderId = intent.getStringExtra("orderid_key");
			// Pre-sets RESULT_OK for the caller; the back key and the exit button later overwrite
			// it with RESULT_CANCELED.
			setResult(Activity.RESULT_OK, new Intent());
		}
		if (intent.hasExtra("orderidstate_key")) {
			orderState = intent.getIntExtra("orderidstate_key", 0);
		}
		manager = new PreferencesManager(this);
		alipay = (CheckBox) findViewById(R.id.alipay);
		tv_sub_money = (TextView) findViewById(R.id.tv_sub_money);
		tv_sub_money_des = (TextView) findViewById(R.id.tv_sub_money_des);
		rl_sub = (RelativeLayout) findViewById(R.id.rl_sub);
		addressLayoutView = (RelativeLayout) findViewById(R.id.addressLayoutView);
		noAddress = (RelativeLayout) findViewById(R.id.noAddress);
		addressLayoutView.setOnClickListener(this);
		noAddress.setOnClickListener(this);
		btn_sub_shop = (Button) findViewById(R.id.btn_sub_shop);
		getGoodsPayMoney = (CheckBox) findViewById(R.id.getGoodsAndPayMoney);
		llCheckZfb = (LinearLayout) findViewById(R.id.ll_check_zfb);
		llCheckZfb.setOnClickListener(this);
		llCheckHdfk = (LinearLayout) findViewById(R.id.ll_check_hdfk);
		llCheckHdfk.setOnClickListener(this);
		ivCheckLine = (ImageView) findViewById(R.id.line_type);
		name = (TextView) findViewById(R.id.receiverName);
		ibArrowRight = (ImageButton) findViewById(R.id.arrowForReceiveAddress);
		goodsDetailListView = (ListView) findViewById(R.id.goodsDetailListView);
		address = (TextView) findViewById(R.id.receiveAddress);
		adapter = new OrderDetailAdapter(this, list);
		goodsDetailListView.setAdapter(adapter);
		btn_sub_shop.setOnClickListener(this);
		alipay.setOnClickListener(this);
		getGoodsPayMoney.setOnClickListener(this);
		getDefaultReceiveAddress();
		getOrderDetail();
		// Only an unpaid order (state 0, also the default when the extra is missing) shows the
		// submit bar and loads the amount; otherwise the bar and the address arrow are hidden and
		// jumpToUpdateAddress does nothing.
		if (orderState == 0) {
			getTotalPrice();
			rl_sub.setVisibility(View.VISIBLE);
		} else {
			rl_sub.setVisibility(View.GONE);
			ibArrowRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Asks the server for the payable amount of orderId and shows it in the submit bar.
	 */
	private void getTotalPrice() {
		final JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		params.put("ecid", "609710");
		ResponseJsonClient.get(
				Constants.getEcb.MODULE_ECB_ORDER_GETAMOUNT, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						try {
							// Without a connection only a toast is shown; the request itself still
							// proceeds and its failure callback reports the server error.
							if (Engine.hasInternet(EcbOrderDetail.this)) {
								showLoading();
							} else {
								showToast(getString(R.string.loading_server_failure));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						showMsg(getString(R.string.msg_error_server));
					}

					@Override
					public void onSuccess(int statusCode,
							final JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							if ("true".equals(response.getString("result"))) {
								final JSONObject info = response
										.getJSONObject("info");
								String amount = info.getString("amount");
								// getInt throws if totalfreight is missing or not numeric, which
								// lands in the catch and shows the parse-failure toast.
								int totalfreight = info.getInt("totalfreight");
								if (!TextUtils.isEmpty(amount)) {
									tv_sub_money.setText("￥" + amount);
								}
								// Example: amount "58.00" with totalfreight 10 shows "￥58.00" and
								// "(含10元邮费)"; totalfreight 0 or below shows "(包邮)".
								if (totalfreight > 0) {
									tv_sub_money_des.setText("(含" + totalfreight
											+ "元邮费)");
								} else {
									tv_sub_money_des.setText("(包邮)");
								}
							} else {
								showToast(getString(R.string.module_ecb_parse_fail));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.module_ecb_parse_fail));
						}
					}
				});

	}

	/**
	 * List adapter for the order's products; it keeps a reference to the activity's list rather
	 * than a copy, so it only needs notifyDataSetChanged after the list grows.
	 */
	class OrderDetailAdapter extends BaseAdapter {
		private Context context;
		private List<ProductBean> productBeans;

		public OrderDetailAdapter(Context context,
				List<ProductBean> productBeans) {
			super();
			this.context = context;
			this.productBeans = productBeans;
		}

		@Override
		public int getCount() {
			return productBeans.size();
		}

		@Override
		public ProductBean getItem(int position) {
			return productBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its three text views in a ViewHolder tag on first use;
			// recycled rows reuse the cached views instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.module_ecb_order_detail_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.goodsName);
				holder.price = (TextView) convertView
						.findViewById(R.id.goodsPrice);
				holder.count = (TextView) convertView
						.findViewById(R.id.goodsCount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductBean item = getItem(position);
			holder.name.setText(item.getProductname());
			// Example: a product with price 12.5 and count 3 renders as "￥12.5" and "x 3".
			holder.price.setText("￥" + item.getPrice());
			holder.count.setText("x " + item.getCount());
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
			TextView count;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:// 退出按钮
			setResult(Activity.RESULT_CANCELED, new Intent());
			this.finish();
			break;
		case R.id.noAddress:// 没有地址布局
			jumpToUpdateAddress();
			break;
		case R.id.addressLayoutView:// 有地址布局
			jumpToUpdateAddress();
			break;
		// Clicking the Alipay row switches only when Alipay is not already chosen, keeping
		// payMethod and both checkboxes in step.
		case R.id.ll_check_zfb:// 选择支付宝支付
			if (!alipay.isChecked()) {
				payMethod = 1;
				alipay.setChecked(true);
				getGoodsPayMoney.setChecked(false);
			}
			break;
		// A click on the checkbox itself has already toggled it, so it is forced back to checked;
		// tapping an already checked box therefore cannot leave both options unchecked.
		case R.id.alipay:// 选择支付宝支付
			payMethod = 1;
			alipay.setChecked(true);
			getGoodsPayMoney.setChecked(false);
			break;
		case R.id.ll_check_hdfk:// 选择货到付款
			if (!getGoodsPayMoney.isChecked()) {
				payMethod = 2;
				alipay.setChecked(false);
				getGoodsPayMoney.setChecked(true);
			}
			break;
		case R.id.getGoodsAndPayMoney:// 选择货到付款
			payMethod = 2;
			alipay.setChecked(false);
			getGoodsPayMoney.setChecked(true);
			break;
		case R.id.btn_sub_shop:// 提交订单
			// Submission needs a real address: empty text or the placeholder "地址" counts as no
			// address.
			if (!StringUtil.isNullOrEmpty(address.getText().toString())
					&& !"地址".equals(address.getText().toString())) {
				// payMethod 1 opens the Alipay page for this order in WebViewUI; any other value
				// submits cash on delivery through getGoddsAndMoney.
				if (payMethod == 1) {
					String url = Constants.getEcb.MODULE_ECB_ALIPY + "?orderid="
							+ orderId;
					Intent intent = new Intent(this, WebViewUI.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("url", url);
					mBundle.putString("title", "支付宝");
					intent.putExtras(mBundle);
					startActivityForResult(intent, REQUEST_HDFQ_RESULT_SUCCESS);
				} else {
					getGoddsAndMoney();
				}
			} else {
				showToast("请先填写收货人地址");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports RESULT_CANCELED, replacing the RESULT_OK set in init.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED, new Intent());
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 跳转到更新地址界面
	 */
	private void jumpToUpdateAddress() {
		// Address editing is allowed only while the order is unpaid; the current bean is passed
		// along so the edit screen can prefill it.
		if (orderState == 0) {
			Intent intent = new Intent(this, EcbAddAddress.class);
			intent.putExtra(ADDRESSBEAN_KEY, bean);
			startActivityForResult(intent, REQUEST_UPDATE_ADDRESS);
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		// Loads the order's product list and the pay type fixed for the order, then refreshes the
		// list.
		final JsonRequestParams params = new JsonRequestParams();
		params.put("orderid", orderId);
		params.put("ecid", "609710");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		ResponseJsonClient.get(
				Constants.getEcb.MODULE_ECB_ORDER_GETDETAILLIST, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						try {
							if (Engine.hasInternet(EcbOrderDetail.this)) {
								showLoading();
							} else {
								showToast(getString(R.string.loading_server_failure));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						showMsg(getString(R.string.msg_error_server));
					}

					@Override
					public void onSuccess(int statusCode,
							final JSONObject response) {
						super.onSuccess(statusCode, response);
						LogManager.d("onSuccess--->" + response);
						try {
							if ("true".equals(response.getString("result"))) {
								JSONObject info = response.getJSONObject("info");
								JSONArray productlist = info
										.getJSONArray("productlist");
								// Products are appended to the shared list without clearing it
								// first, so each call adds to whatever is already there.
								for (int i = 0; i < productlist.length(); i++) {
									ProductBean bean = new ProductBean(
											productlist.getJSONObject(i));
									list.add(bean);
								}
								/**
								 * 支付方式(1，支付宝支付 2，货到付款)
								 */
								switch (info.getInt("paytype")) {
								case 1:// 支付宝支付
									llCheckHdfk.setVisibility(View.GONE);
									ivCheckLine.setVisibility(View.GONE);
									llCheckZfb.setEnabled(false);
									alipay.setChecked(true);
									alipay.setEnabled(false);
									payMethod = 1;
									break;
								case 2:// 货到付款
									llCheckZfb.setVisibility(View.GONE);
									ivCheckLine.setVisibility(View.GONE);
									llCheckHdfk.setEnabled(false);
									getGoodsPayMoney.setChecked(true);
									getGoodsPayMoney.setEnabled(false);
									payMethod = 2;
									break;
								default:
									break;
								}
								adapter.notifyDataSetChanged();
							} else {
								showToast(getString(R.string.module_ecb_parse_fail));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.module_ecb_parse_fail));
						}
					}
				});
	}

	/**
	 * 获取默认的收货人信息
	 */
	private void getDefaultReceiveAddress() {
		// Lists the user's receiving addresses; the user id comes from preferences with "9999"
		// used when none is stored.
		JsonRequestParams params = new JsonRequestParams();
		params.put("action", "list");
		params.put("ecid", "609710");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						try {
							if (Engine.hasInternet(EcbOrderDetail.this)) {
								showLoading();
							} else {
								showToast(getString(R.string.loading_server_failure));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// A failed request falls back to the no-address layout, which still opens
						// the edit screen on click.
						noAddress.setVisibility(View.VISIBLE);
						addressLayoutView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.d("onSuccess--->" + response);
						try {
							List<EcbReceiveGoodsAddressBean> list = EcbReceiveGoodsAddressBean
									.parseJsonDate(response);
							if (list != null && list.size() > 0) {
								noAddress.setVisibility(View.GONE);
								addressLayoutView.setVisibility(View.VISIBLE);
								// The first returned address is treated as the default and becomes
								// the bean passed to the edit screen.
								bean = list.get(0);
								// The name line, formatted as name followed by the phone in
								// parentheses, is set only when a name is present; the address
								// text is always set and later decides whether submission is
								// allowed.
								if (!TextUtils.isEmpty(bean.getName())) {
									name.setText(bean.getName() + " ("
											+ bean.getTelNum() + ")");
								}
								address.setText(bean.getAddress());
							} else {
								// An empty or null list shows the no-address layout, so the
								// address text keeps its previous value.
								showToast(getString(R.string.module_ecb_parse_fail));
								noAddress.setVisibility(View.VISIBLE);
								addressLayoutView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.module_ecb_parse_fail));
						}
					}
				});
	}

	/**
	 * 提交订单(货到付款)
	 */
	private void getGoddsAndMoney() {
		// Submits the order with the current payMethod for cash on delivery and opens the result
		// screen with the outcome.
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "609710");
		params.put("moduletype", "" + HomeUI.ECB_MODULETYPE);
		params.put("orderid", orderId);
		params.put("paytype", payMethod + "");
		ResponseJsonClient.get(
				Constants.getEcb.MODULE_ECB_GETGOODSANDMONEY, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						try {
							if (Engine.hasInternet(EcbOrderDetail.this)) {
								showLoading();
							} else {
								showToast(getString(R.string.loading_server_failure));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						showMsg(getString(R.string.msg_error_server));
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A result of "true" opens the result screen with 0, anything else
							// with 1; only a missing result field shows the parse-failure toast.
							if ("true".equals(response.getString("result"))) {
								gotoPayResult(0);
							} else {
								gotoPayResult(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(getString(R.string.module_ecb_parse_fail));
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK first switches to the address layout, whichever request returned.
		if (resultCode == RESULT_OK) {
			addressLayoutView.setVisibility(View.VISIBLE);
			noAddress.setVisibility(View.GONE);
			switch (requestCode) {
			case REQUEST_UPDATE_ADDRESS:// 从更新地址界面返回
				// Fills the fields at once from the returned extras, then reloads the default
				// address from the server, which overwrites them once it succeeds.
				address.setText(data.getStringExtra("address"));
				name.setText(data.getStringExtra("username") + "("
						+ data.getStringExtra("mobile") + ")");
				getDefaultReceiveAddress();
				break;
			case REQUEST_HDFQ_RESULT_SUCCESS:
				// Whether the result comes from the payment page or from PayResultUI, this screen
				// closes and reports RESULT_OK to its caller.
				setResult(Activity.RESULT_OK, new Intent());
				EcbOrderDetail.this.finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 跳转至支付结果界面
	 */
	private void gotoPayResult(int result) {
		// Passes the outcome as "payresult" (0 on a "true" server result, 1 otherwise) and waits
		// for it under the same code as the web payment.
		Intent intent = new Intent(this, PayResultUI.class);
		intent.putExtra("payresult", result);
		startActivityForResult(intent, REQUEST_HDFQ_RESULT_SUCCESS);
	}

}
