/*
 * Fetches the user's favorites for one module type from the server and turns each JSON entry into
 * an EcaFavoritesBean. The single static method adds the module type to the request path as the
 * ModuleType query value and passes the request to Response.execute with the caller's JSON body.
 * It reads Result, Info and HasMore from the reply and maps each Info element to a bean. Callers
 * always get a list, which is empty when the reply is null, Result is false, or an exception is
 * thrown before the first item is added.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * e超市收藏数据管理
 * 
 */
public class EcaCollectManager {

	/**
	 * 从服务器获取收藏列表
	 * <p>
	 * 该方法有明显的同步代码，请将其放于异步线程中运行
	 * 
	 * @param context
	 * @param obj
	 * @param moduleType
	 * @return
	 */
	public static List<EcaFavoritesBean> getCollectFromServer(Context context, JSONObject obj, int moduleType) {
		// The list is created outside the try so it can still be returned after a failure; an
		// exception partway through the loop returns the items already added.
		List<EcaFavoritesBean> favoritesList = new ArrayList<EcaFavoritesBean>();
		try {

			JSONObject jObject = new Response().execute(Constants.GET_ECA_COLLECT_PRODUCT_PATH + "?ModuleType=" + moduleType, obj);
			if (jObject != null) {
				Log.d("ii", "jObject = " + jObject.toString());
				boolean result = jObject.getBoolean("Result");

				if (result) {
					JSONArray array = jObject.getJSONArray("Info");
					// HasMore is read once per reply and copied into every bean, so all items from
					// one call carry the same paging flag.
					Boolean hasMore = jObject.getBoolean("HasMore");

					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);

						String productId = object.getString("ProductID");
						String productName = object.getString("ProductName");
						String primePrice = object.getString("PrimePrice");
						String salesPrice = object.getString("SalesPrice");
						String iconUrl = object.getString("IconUrl");
						String addTime = object.getString("AddTime");
						// Each getString or getInt throws if its key is missing, which ends the
						// loop and skips the remaining elements.
						int id = object.getInt("ID");

						EcaFavoritesBean ecaFavoritesBean = new EcaFavoritesBean(hasMore, productId, productName, primePrice, salesPrice, iconUrl, addTime, id);
						favoritesList.add(ecaFavoritesBean);
					}
				} else {
					LogManager.d("EcaCollectManager", "服务器没有返回收藏数据！！！");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return favoritesList;
	}

}
