/*
 * Fetches one news item's content from the server; execute takes the callback, a Context and an
 * Integer content ID.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import java.util.List;

public class GetNewsContentFromServerTask extends BaseTask<List<NewsContentBean>>{

	/**
	 * 	p0=callBack p1=context
		p2=contentID
	 */
	@Override
	public List<NewsContentBean> doWork(Object... params) throws Exception {
		return NewsContentManager.getNewsContentFromServer((Context) params[1], (Integer) params[2]);
	}
}
