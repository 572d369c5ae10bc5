/*
 * Fetches carousel entries for a module type from the server, each a product ID and an image URL.
 * The raw JSON reply is cached on disk so the same entries can be parsed again offline. The cache
 * file name is the MD5 of the request path used for the fetch, so the server and local reads for
 * one module type meet at one file. Both paths use getCarouselList to turn the "Info" array into
 * beans.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaCarouselManager {
	
	/**
	 * Returns null when there is no reply, when Result is false, or when the request throws. The
	 * reply is written to the cache before it is parsed.
	 */
	public static List<EcaCarouselBean> getCarouselFromServer(Context context, JSONObject postInfo, int moudleType){
		List<EcaCarouselBean> list = null;
		try{
			JSONObject returnInfo = new Response().execute(Constants.GET_ECA_Carousel_PATH+"?ModuleType="+moudleType, postInfo);
			if(returnInfo != null){
				boolean isRet = returnInfo.getBoolean("Result");
				if(isRet){
					list = new ArrayList<EcaCarouselBean>();
					FileUtils.writeFile(returnInfo.toString(), Constants.TT_IMG_CACHE_FOLDE+StringUtil.toMD5(Constants.GET_ECA_Carousel_PATH+"?ModuleType="+moudleType), "utf-8");
					getCarouselList(list, returnInfo);
				}else{
					list = null;
					LogManager.d("EcaCarrouselManager", "服务器没有返回类别轮播图数据！！！");
				}
			}else{
				list = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Never returns null: if the cache cannot be read or parsed, the list comes back empty.
	 */
	public static List<EcaCarouselBean> getCarouselFromLocal(Context context, int moudleType){
		List<EcaCarouselBean> list = new ArrayList<EcaCarouselBean>();
		try{
			String filename = Constants.TT_IMG_CACHE_FOLDE+StringUtil.toMD5(Constants.GET_ECA_Carousel_PATH+"?ModuleType="+moudleType);
			JSONObject returnInfo = new JSONObject(FileUtils.readFile(filename, "utf-8"));
			if(returnInfo != null){
				boolean isRet = returnInfo.getBoolean("Result");
				if(isRet){
					getCarouselList(list, returnInfo);
				}else{
					LogManager.d("EcaCarrouselManager", "服务器没有返回类别轮播图数据！！！");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	private static List<EcaCarouselBean> getCarouselList(List<EcaCarouselBean> list, JSONObject returnInfo) throws Exception{
		try{
			JSONArray jsonArray = returnInfo.getJSONArray("Info");
			// An entry missing either key stops parsing at that point, and the entries added
			// before it stay in the list.
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String productID = jsonObj.getString("ProductID");
				String carouselUrl = jsonObj.getString("CarouselUrl");
				list.add(new EcaCarouselBean(productID, carouselUrl));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return list;
	}
	
}
