/*
 * Screen for adding or editing a delivery address. onCreate fills the fields from the address
 * passed in the intent, or from an empty bean. The save button calls save, which checks the input
 * and sends it to the server. When the reply's result is true, it returns the name, phone and
 * address to the caller through setResult and finishes.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONObject;

/**
 * 新增/修改收货地址。传入的地址（EcbOrderDetail.ADDRESSBEAN_KEY）有 id 时修改它，否则新增；
 * 保存成功后把收货人、电话、地址返回给调用者
 */
public class EcbAddAddress extends UI {

	private EcbReceiveGoodsAddressBean bean;
	private EditText etName, etTel, etAddress, etPostCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_addaddress);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.module_ecb_title_addaddress));
		etName = (EditText) findViewById(R.id.name);
		etTel = (EditText) findViewById(R.id.telNum);
		etAddress = (EditText) findViewById(R.id.address);
		etPostCode = (EditText) findViewById(R.id.postCode);
		findViewById(R.id.ll_save).setOnClickListener(this);

		// With no extra, an empty bean is used, so the fields show blank and its empty id later
		// selects the add action.
		bean = (EcbReceiveGoodsAddressBean) getIntent().getSerializableExtra(EcbOrderDetail.ADDRESSBEAN_KEY);
		if (bean == null) {
			bean = new EcbReceiveGoodsAddressBean();
		}
		etName.setText(bean.getName());
		etTel.setText(bean.getTelNum());
		etAddress.setText(bean.getAddress());
		etPostCode.setText(bean.getPostCode());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_save) {
			save();
		}
	}

	private void save() {
		// These three are final because the response handler below reads them when it builds the
		// result Intent.
		final String name = etName.getText().toString().trim();
		final String tel = etTel.getText().toString().trim();
		final String address = etAddress.getText().toString().trim();
		String postCode = etPostCode.getText().toString().trim();
		// Every field, including the postcode, must be non-empty after trimming, or nothing is
		// sent.
		if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(tel) || StringUtil.isNullOrEmpty(address)
				|| StringUtil.isNullOrEmpty(postCode)) {
			showToast(getString(R.string.module_ecb_data_less));
			return;
		}
		// The phone must be exactly 11 digits, so a 10-digit entry or one with spaces or a plus
		// sign fails; the postcode must likewise be exactly 6 digits.
		if (!tel.matches("\\d{11}")) {
			showToast(getString(R.string.module_ecb_telnum_wrong));
			return;
		}
		if (!postCode.matches("\\d{6}")) {
			showToast(getString(R.string.module_ecb_postnum_wrong));
			return;
		}
		JsonRequestParams params = new JsonRequestParams();
		// An empty id means the address was never saved, so it is added; otherwise the existing
		// record is updated. The id is sent in both cases.
		params.put("action", StringUtil.isNullOrEmpty(bean.getId()) ? "add" : "update");
		params.put("id", bean.getId());
		params.put("ecid", "609710");
		params.put("moduleType", "" + HomeUI.ECB_MODULETYPE);
		params.put("msisdn", new PreferencesManager(this).getUserId("9999"));
		params.put("username", name);
		params.put("mobile", tel);
		params.put("address", address);
		params.put("postcode", postCode);
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_UPDATE_ADDRESS, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The loading indicator appears only when a network connection exists; without
				// one, a failure message is shown, and this callback does not cancel the request.
				if (Engine.hasInternet(EcbAddAddress.this)) {
					showLoading();
				} else {
					showToast(getString(R.string.loading_server_failure));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// optString turns both a JSON true and the string "true" into "true", so either
				// form counts as success; any other value, or a missing key, counts as failure.
				if ("true".equals(response.optString("result"))) {
					showToast(getString(R.string.module_ecb_data_upon_sucess));
					Intent data = new Intent();
					// Only the name, phone and address go back to the caller; the postcode is sent
					// to the server but not returned.
					data.putExtra("username", name);
					data.putExtra("mobile", tel);
					data.putExtra("address", address);
					setResult(RESULT_OK, data);
					finish();
				} else {
					showToast(getString(R.string.module_ecb_data_upon_fail));
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showToast(getString(R.string.module_ecb_data_upon_fail));
			}
		});
	}
}
