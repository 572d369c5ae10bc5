/*
 * Loads news categories from the local database; execute takes the callback, a Context, then an
 * Integer category type.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import java.util.List;

public class GetNewsCatagoryFromDBTask extends BaseTask<List<NewsCatagoryBean>>{
	@Override
	public List<NewsCatagoryBean> doWork(Object... params) throws Exception {

		//  p0=callBack p1=context
		
		return NewsCatagoryManager.getNewsCatagoryListFromDB((Context) params[1],
				(Integer) params[2]);
		
	}

}
