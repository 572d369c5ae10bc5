/*
 * Passes params 1 to 3 (HomeUI, JSONObject, Integer) to NewsbCatagoryManager.getNewsFromServer and
 * returns its Boolean; index 0 is not read.
 */
package com.evdazo.f3.android.module.newsb;

import org.json.JSONObject;

public class GetNewsCatagoryFromServerTask extends BaseTask<Boolean> {

	@Override
	public Boolean doWork(Object... params) throws Exception {		
		return NewsbCatagoryManager.getNewsFromServer((HomeUI)params[1], (JSONObject)params[2], (Integer)params[3]);
	}

}
