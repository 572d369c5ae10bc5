/*
 * Requests one page of orders for a module type and turns each entry of the reply's "Info" array
 * into an EcaFavoritesBean.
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

public class EcaOrderListManager {
	/**
	 * Never returns null. The list is empty when the reply is null or "Result" is false, and it
	 * keeps only the beans built before any exception.
	 */
	public static List<EcaFavoritesBean> getOrderListFromServer(
			Context context, JSONObject jObject,int moduleType) {
		List<EcaFavoritesBean> orderList = new ArrayList<EcaFavoritesBean>();

		try {
			// The module type goes into the query string; for example, 2 gives
			// GET_ECA_ORDER_LIST_PATH + "?ModuleType=2".
			JSONObject jsonObject = new Response().execute(
					Constants.GET_ECA_ORDER_LIST_PATH + "?ModuleType=" + moduleType, jObject);
			JSONArray info = null;
			if (jsonObject != null) {
				boolean result = jsonObject.getBoolean("Result");
				// HasMore is read once for the whole reply and copied into every bean. A missing
				// key throws and leaves the list empty.
				Boolean hasMore = jsonObject.getBoolean("HasMore");
				if (result) {
					info = jsonObject.getJSONArray("Info");
					for (int i = 0; i < info.length(); i++) {
						JSONObject JSONinfo = info.getJSONObject(i);
						String productId = JSONinfo.getString("ProductID");
						String orderID = JSONinfo.getString("OrderID");
						String name = JSONinfo.getString("ProductName");
						String price = JSONinfo.getString("Price");
						String iconUrl = JSONinfo.getString("IconUrl");
						String orederTime = JSONinfo.getString("OrderTime");						
						int ID = JSONinfo.getInt("ID");
						EcaFavoritesBean order = new EcaFavoritesBean(ID, hasMore,
								productId, orderID, name, price, 
								iconUrl, orederTime);
						orderList.add(order);
					}
				} else {
					LogManager.d("EcaOrderListManager",
							"服务器没有返回购物清单数据！！！");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return orderList;
	}
}
