/*
 * Hands the task's arguments to NewsbCarouselManager.getCarouselFromServer and returns its list of
 * CarouselBean as the task result.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class GetCarouselFromServerTask extends BaseTask<List<CarouselBean>> {

	@Override
	public List<CarouselBean> doWork(Object... params) throws Exception {
		// Reads params 1 to 4 and skips index 0; a wrong type at any position throws
		// ClassCastException.
		return NewsbCarouselManager.getCarouselFromServer((Context)params[1], (JSONObject)params[2], (Integer)params[3], (Integer)params[4]);
	}

}
