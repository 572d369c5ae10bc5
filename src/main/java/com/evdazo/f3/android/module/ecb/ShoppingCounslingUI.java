/*
 * Shows the consultation questions for one product and lets the user ask a new one. On creation it
 * reads the product id, binds counslingList to the adapter, and fetches the list with action
 * "list". Parsed entries are appended and message 1 is sent to the handler to refresh the view.
 * Submitting calls the same endpoint with action "add" and the typed text. On success it clears
 * the input and shows a dialog whose OK button closes the screen.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCounslingUI extends UI {

	private TTListView mListView = null;

	private CounslingAdapter adapter;

	private List<Counsling> counslingList = new ArrayList<Counsling>();

	private EditText etCounsling;

	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_counsling);
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the opener passed no product id, and that 0 is then sent in both
		// requests.
		productId = getIntent().getIntExtra("productid", 0);
		initLayout();
		initList();
		loadDate();
	}

	private void initLayout() {
		tbSetBarTitleText("商品咨询");
		etCounsling = (EditText) findViewById(R.id.et_shopcounsling);
		findViewById(R.id.btn_shop_counsling).setOnClickListener(this);
	}

	/**
	 * The adapter holds the same list instance, so entries appended in setDateToList show after
	 * notifyDataSetChanged.
	 */
	private void initList() {
		mListView = (TTListView) findViewById(R.id.lv_shopcounsling);
		adapter = new CounslingAdapter(this);
		adapter.setCounslingList(counslingList);
		mListView.setAdapter(adapter);
	}

	private void loadDate() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "609710");
		// The user id comes from the static Constants.userId at the moment of the request.
		params.put("msisdn", Constants.userId);
		params.put("action", "list");
		params.put("productid", productId + "");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						setDateToList(obj);
					}

					@Override
					public void onStart() {
						// Without a connection this shows a toast and skips showLoading and
						// super.onStart.
						try {
							if (!Engine.hasInternet(ShoppingCounslingUI.this)) {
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
				});
	}

	/**
	 * A null response or a false result leaves the list as it is and sends no refresh message. A
	 * parse error is only logged.
	 */
	protected void setDateToList(JSONObject obj) {
		try {
			if (obj != null && obj.getBoolean("result")) {
				JSONArray arry = obj.getJSONArray("info");
				for (int i = 0; i < arry.length(); i++) {
					counslingList
							.add(new Counsling(arry.getJSONObject(i)));
				}
				// The refresh goes through the handler, which calls notifyDataSetChanged in
				// handleMessage.
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blank input only shows a toast asking for a question, and no request is sent.
	 */
	private void subQuestion() {
		String content = etCounsling.getText().toString();
		if (!StringUtil.isNullOrEmpty(content)) {

			JsonRequestParams params = new JsonRequestParams();
			params.put("ecid", "609710");
			params.put("msisdn", Constants.userId);
			params.put("action", "add");
			params.put("productid", productId + "");
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("content", content);
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_GET_COUNSLINGLIST,
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject obj) {
							super.onSuccess(obj);
							try {
								// Checking has("result") first keeps a response without that key
								// on the failure toast instead of throwing.
								if (obj != null && obj.has("result") && obj.getBoolean("result")) {
									etCounsling.setText("");
									new AlertDialog.Builder(
											ShoppingCounslingUI.this)
											.setTitle("提示")
											.setMessage(
													ShoppingCounslingUI.this
															.getResources()
															.getText(
																	R.string.module_ecb_counsling_sub))
											.setPositiveButton(
													R.string.ok,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The screen closes only after the user confirms the
															// success dialog.
															finish();
														}

													}).show();
								} else {
									showToast("问题提交失败，请重新提交");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							try {
								if (!Engine
										.hasInternet(ShoppingCounslingUI.this)) {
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
					});
		} else {
			showToast("请先输入您的问题");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_shop_counsling:
			subQuestion();
			break;

		default:
			break;
		}
	}

	/**
	 * Message 1 refreshes the list after loading; message 0 shows the no-data text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showMsg(getString(R.string.global_request_nodata));
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

}
