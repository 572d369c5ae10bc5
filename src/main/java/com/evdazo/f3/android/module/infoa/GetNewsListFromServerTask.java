/*
 * Fetches news list entries from the server; execute takes the callback, a Context, a JSONObject
 * request and an Integer category.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetNewsListFromServerTask extends BaseTask<List<NewsListBean>>{

	@Override
	public List<NewsListBean> doWork(Object... params) throws Exception {
		
		//  p0=callBack p1=context p2=req p3=category
		
		return NewsListManager.getNewsListFromServer((Context) params[1],
				(JSONObject) params[2], (Integer) params[3]);
		
	}
}
