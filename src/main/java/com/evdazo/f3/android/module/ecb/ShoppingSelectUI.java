/*
 * Screen for choosing one property of a product before adding the product to a cart. onCreate
 * reads a request code and a product id from the launching intent, then fetches the product
 * details. setDateToList fills the header, the property list and the grid's column count from the
 * reply. Tapping a grid cell records its index only when that property has stock, and the confirm
 * button sends that property's id with the cart request. The code then decides whether this screen
 * returns RESULT_OK to its caller or opens the cart screen, whose OK result closes this screen as
 * well.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 属性选择
 *
 */
public class ShoppingSelectUI extends UI {

	private PreferencesManager manager = null;
	/**
	 * Taken from the "code" extra and passed to addShopToCard, where 0 returns to the caller and 1
	 * opens the cart screen.
	 */
	private int resultCode = 0;
	private int productId = 0;
	private int stockCount = 0;
	private String productName = "";
	private String imgUrl = "";
	private double salesPrice = 0;
	/**
	 * Index into properyList of the chosen property. It starts at 0, so the first property counts
	 * as chosen until a cell with stock is tapped.
	 */
	private int currentPropery = 0;

	private MyGridView gvColor;
	private ImageView ivShopTitle;
	private TextView tvShopDes, tvShopPrice, tvShopSelect;
	private LinearLayout llGv;
	private Button btnOk;

	private PropertySelectAdapter gvSa;
	/**
	 * Filled only by setDateToList and handed to the grid adapter in initLayout, so adding to it
	 * and notifying the adapter redraws the grid.
	 */
	private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();
	/**
	 * Ends up holding the name of the last property parsed, and only that name sets the grid's
	 * column count.
	 */
	private String propertyName = "";
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.module_ecb_shopping_select);
		super.onCreate(savedInstanceState);
		resultCode = getIntent().getIntExtra("code", 0);
		productId = getIntent().getIntExtra("productid", 0);
		initLayout();
		// initLayout must run first, because the request handlers use manager and the views it
		// assigns.
		initShopProperty();
	}

	private void initLayout() {
		tbSetBarTitleText("属性选择");
		manager = new PreferencesManager(this);
		ivShopTitle = (ImageView) findViewById(R.id.iv_shop_select);
		tvShopDes = (TextView) findViewById(R.id.tv_shop_select_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_select_price);
		tvShopSelect = (TextView) findViewById(R.id.tv_shop_select_name);
		llGv = (LinearLayout) findViewById(R.id.ll_gv);
		btnOk = (Button) findViewById(R.id.btn_shop_select);
		btnOk.setOnClickListener(this);
		gvColor = (MyGridView) findViewById(R.id.gv_shop_select_color);
		gvSa = new PropertySelectAdapter(this, screenWidth);
		gvSa.setList(properyList);
		gvColor.setAdapter(gvSa);
		gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				try {
					// A cell without stock is never selected and a toast is shown instead. The
					// empty catch swallows any failure, such as a position outside the list.
					if (properyList.get(position).getStockcount() > 0) {
						gvSa.setSelected(position);
						gvSa.notifyDataSetChanged();
						currentPropery = position;
					} else {
						showToast("库存不足，不能选择");
					}
				} catch (Exception e) {
				}

			}
		});
	}

	private void initShopProperty() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "609710");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("msisdn", manager.getUserId("9999"));
		params.put("productid", productId + "");

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				setDateToList(json);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// On failure the property label and grid are hidden, leaving the confirm button's
				// visibility as it was.
				tvShopSelect.setVisibility(View.INVISIBLE);
				llGv.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				try {
					// Without a connection a toast is shown, and the early return skips both
					// showLoading and super.onStart.
					if (!Engine.hasInternet(ShoppingSelectUI.this)) {
						ShoppingSelectUI.this.showToast(ShoppingSelectUI.this.getString(R.string.loading_server_failure));

						return;
					}
					showLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideLoading();
				super.onFinish();
			};
		});
	}

	protected void setDateToList(JSONObject json) {
		if (json != null) {

			try {
				JSONObject info = json.getJSONObject("info");
				productName = info.getString("productname");
				imgUrl = info.getString("imgurl");
				salesPrice = info.getDouble("salesprice");
				stockCount = info.getInt("stockcount");
				JSONArray jsonArray = info.getJSONArray("propertylist");
				for (int i = 0; i < jsonArray.length(); i++) {
					PropertyBean bean = new PropertyBean(jsonArray.getJSONObject(i));
					// When the product's total stock is 0, every property is marked as out of
					// stock, so no cell can be selected and none can be confirmed.
					if (stockCount == 0) {
						bean.setStockcount(0);
					}

					properyList.add(bean);
					propertyName = bean.getPropertyname();
				}

				// Fewer grid columns for longer property names
				int columnCount = 4;
				if (!StringUtil.isNullOrEmpty(propertyName)) {
					int propertyNameLength = propertyName.length();
					// For example, a 5-character name gives 3 columns, a 10-character name gives 2
					// and a 15-character name gives 1. Names shorter than 4 characters keep 4
					// columns.
					if (propertyNameLength >= 4) {
						if (propertyNameLength < 7) {
							columnCount = 3;
						} else if (propertyNameLength < 13) {
							columnCount = 2;
						} else {
							columnCount = 1;
						}
					}
				}
				gvColor.setNumColumns(columnCount);
				gvSa.setColume(columnCount);
				gvSa.notifyDataSetChanged();

				// 设置属性选择隐藏
				if (properyList.size() == 0) {
					tvShopSelect.setVisibility(View.GONE);
					llGv.setVisibility(View.GONE);
				}
				if (!StringUtil.isNullOrEmpty(imgUrl)) {
					loadImage(imgUrl, ivShopTitle);
				}

				tvShopDes.setText(productName);
				tvShopPrice.setText("￥" + salesPrice);
				// The button is made visible on every successful parse and then hidden again when
				// the product has no stock.
				btnOk.setVisibility(View.VISIBLE);
				if (stockCount <= 0) {
					btnOk.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				tvShopSelect.setVisibility(View.GONE);
				llGv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds the product with the selected property to the cart.
	 * @param code 0 returns to the caller, 1 opens the cart
	 */
	private void addShopToCard(final int code) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "609710");
		params.put("msisdn", manager.getUserId("9999"));
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("productid", productId + "");
		// A product without properties is sent with an empty propertyid.
		if (properyList.size() > 0) {
			// currentPropery is used even if the user never tapped a cell, so the first property
			// is sent by default.
			params.put("propertyid", properyList.get(currentPropery).getPropertyid() + "");
		} else {
			params.put("propertyid", "");
		}

		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				super.onSuccess(json);
				try {
					boolean result;

					result = json.getBoolean("result");
					if (result) {
						Intent intent;
						// A code other than 0 or 1 leaves the screen open and shows no message.
						switch (code) {
						case 0:
							intent = new Intent();
							intent.putExtra("msg", "添加成功");
							setResult(RESULT_OK, intent);
							finish();
							break;
						case 1:
							intent = new Intent(ShoppingSelectUI.this, ShoppingCardUI.class);
							intent.putExtra("msg", "添加成功");
							// The request code 1002 is the one that onActivityResult matches.
							startActivityForResult(intent, 1002);
							break;

						default:
							break;
						}

					} else {
						showMsg("添加失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("添加失败");
				}

			}

			@Override
			public void onStart() {
				try {
					if (!Engine.hasInternet(ShoppingSelectUI.this)) {
						ShoppingSelectUI.this.showToast(ShoppingSelectUI.this.getString(R.string.loading_server_failure));

						return;
					}
					showLoading();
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
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showMsg("添加失败");
			}
		});
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_shop_select:
			
			// Confirming requires the current property to have stock. If the first property has
			// none and nothing was tapped, the user is asked to choose a property.
			if (properyList.size() > 0) {
				if(properyList.get(currentPropery).getStockcount()>0){
					addShopToCard(resultCode);
				}else{
					showToast("请选择商品属性");
				}
			} else {
				// A product without properties is added directly.
				addShopToCard(resultCode);
			}

			break;

		default:
			break;
		}

	}

	private void loadImage(String url, final ImageView img) {
		// The callback puts the loaded bitmap on the view that was passed in.
		asyncImageLoader.loadDrawable(img, R.drawable.module_ecb_shop_default_img, R.drawable.module_ecb_shop_default_img, url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				img.setImageBitmap(bitmap);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode parameter shadows the field here. When the cart screen opened with
		// request code 1002 returns RESULT_OK, this screen returns RESULT_OK to its own caller
		// with an empty intent and then closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1002:
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			default:
				break;
			}
		}
	}

}
