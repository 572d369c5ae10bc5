/*
 * Requests categories for an ECID from the server, then returns the categories read from the
 * database after that call. Execute takes the callback, an Integer ECID, a NewsListUI and an
 * Integer category type.
 */
package com.evdazo.f3.android.module.infoa;

import java.util.List;

import org.json.JSONObject;

public class GetNewsCatagoryFromServerTask extends BaseTask<List<NewsCatagoryBean>>{

	@Override
	public List<NewsCatagoryBean> doWork(Object... params) throws Exception {
		// p0=callBack p1=ecID p2=context
		int ecID = (Integer)params[1];
		NewsListUI newsListUI = (NewsListUI)params[2];
		int categoryType = (Integer)params[3];
		
		//调用接口
		JSONObject request = new JSONObject();
		try {
			request.put("ECID", ecID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NewsCatagoryManager.getNewsFromServer(newsListUI, request , categoryType);

		//读取数据库当前已经存在的栏目
		return NewsCatagoryManager.getNewsCatagoryListFromDB(newsListUI,
				categoryType);
	}
	
}
