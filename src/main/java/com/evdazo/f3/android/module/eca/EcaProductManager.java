/*
 * Fetches products for a category from the list endpoint and turns the reply's Info array into
 * EcaProductBean objects, each stamped with the given categoryId.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaProductManager {
	public static List<EcaProductBean> getProductListFromServer(
			Context context, JSONObject jObject, String categoryId) {
		List<EcaProductBean> productList = new ArrayList<EcaProductBean>();

		try {
			JSONObject jsonObject = new Response().execute(
					Constants.GET_ECA_LIST_PATH, jObject);
			JSONArray info = null;
			if (jsonObject != null) {
				boolean result = jsonObject.getBoolean("Result");
				// HasMore is read before Result is checked and is copied onto every bean, so the
				// paging flag travels with each item; a reply without it throws.
				Boolean hasMore = jsonObject.getBoolean("HasMore");
				if (result) {
					info = jsonObject.getJSONArray("Info");
					for (int i = 0; i < info.length(); i++) {
						JSONObject JSONinfo = info.getJSONObject(i);
						String productId = JSONinfo.getString("ProductID");
						String name = JSONinfo.getString("ProductName");
						String primePrice = JSONinfo.getString("PrimePrice");
						String salesPrice = JSONinfo.getString("SalesPrice");
						String iconUrl = JSONinfo.getString("IconUrl");
						String orderNum = JSONinfo.getString("OrderNum");
						EcaProductBean product = new EcaProductBean(categoryId, productId, name, primePrice, salesPrice,
								iconUrl, orderNum, hasMore);
						productList.add(product);
					}
				} else {
					LogManager.d("EcaProductManager",
							"服务器没有返回商品列表数据！！！");
				}
			}

		} catch (Exception e) {
			// Errors are only printed. Beans parsed before a failing entry stay in the list, and a
			// null reply or a false Result gives an empty list, never null.
			e.printStackTrace();
		}

		return productList;
	}
}
