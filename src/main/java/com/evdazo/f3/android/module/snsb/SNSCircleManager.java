/*
 * Database helper for circle favourites. saveFavorites opens a DataBaseHelper into the shared
 * static db field, builds an empty ContentValues when the object is non-null, closes the helper in
 * finally and returns -1.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

public class SNSCircleManager extends SNSModelManager {

	public SNSCircleManager(Context context) {
		super(context);
	}

	public static long saveFavorites(Context context, YYCircle favoriteObj) {
		try {
			db = new DataBaseHelper(context);

			ContentValues values;

			if (favoriteObj != null) {
				values = new ContentValues();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return -1;
	}
}
