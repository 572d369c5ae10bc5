/*
 * Downloads the news category list for one channel, replaces the contents of the table
 * newsb_catagory_table_ plus the channel number with it, and reads that table back.
 * getNewsFromServer parses the response and calls saveNewsCatagoryToDB only when at least one
 * category came back, and getNewsCatagoryListFromDB returns the stored rows. Database work is
 * serialized on dbLock, which is the same interned string object as NewsbCarouselManager's lock.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsbCatagoryManager {
	private static Object dbLock = "dblock";

	/** 获取服务器新闻分类数据 */
	public static boolean getNewsFromServer(HomeUI activity, JSONObject jsonObject, int requestChanne) {
		boolean result = false;
		JSONObject jObj = new Response().execute(Constants.getNewsB.GET_NEWSB_CATAGORY_PATH+"?ModuleType="+requestChanne, jsonObject);

		try {
			if (jObj == null) {
				result = false;
				return result;
			} else if (!jObj.getBoolean("result")) {
				result = false;
				return result;
			} else {
				List<NewsbCatagoryBean> localCatagorys = new ArrayList<NewsbCatagoryBean>();
				JSONArray jsonArray = jObj.getJSONArray("info");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childJObj = jsonArray.getJSONObject(i);
					String categoryId = childJObj.optString("categoryid");
					String categoryName = childJObj.optString("categoryname");
					int ordernum = childJObj.optInt("ordernum");
					// Category ids stay strings here, unlike the integer categoryId the carousel
					// tables use.
					localCatagorys.add(new NewsbCatagoryBean(categoryId,categoryName,ordernum));
				}
				if (localCatagorys.size() > 0) {
					if (saveNewsCatagoryToDB(activity, localCatagorys, requestChanne)) {
						result = true;
						return result;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			return result;
		}
		return result;
	}
    
	private static boolean saveNewsCatagoryToDB(Context c, List<NewsbCatagoryBean> localCatagorys,int requestChannel) {
		boolean result = false;
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				dbHelper = new DataBaseHelper(c);
				// The whole channel table is cleared through the helper before the insert
				// transaction begins, so each successful refresh keeps only the newest list.
				dbHelper.deleteAll("newsb_catagory_table_"+requestChannel);
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				for (NewsbCatagoryBean news : localCatagorys) {
					if (news != null) {
						ContentValues cv = getCV(news);
						db.insert("newsb_catagory_table_"+requestChannel, null, cv);
					}
				}
				// result becomes true once every insert call has returned without throwing.
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return result;
	}
    
	/** 获取数据 */
	public static List<NewsbCatagoryBean> getNewsCatagoryListFromDB(Context c,int requestChannel) {
		List<NewsbCatagoryBean> localCatagorysDbNews = new ArrayList<NewsbCatagoryBean>();
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			// No ORDER BY is given, so rows come back in whatever order SQLite yields rather than
			// by order_num.
			String userSql = "select * from " + "newsb_catagory_table_"+requestChannel;
			SQLiteDatabase sqldb;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(c);
				sqldb = dbHelper.getReadableDatabase();
				cursor = sqldb.rawQuery(userSql, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						NewsbCatagoryBean tmp = getNewsCatagoryByCursor(cursor);
						localCatagorysDbNews.add(tmp);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}

		}
		return localCatagorysDbNews;
	}

	/** 获取实体 */
	private static NewsbCatagoryBean getNewsCatagoryByCursor(Cursor cursor) {
		NewsbCatagoryBean news = null;
		if (cursor != null) {
			news = null;
			try {
				news = new NewsbCatagoryBean();
				// Column names use the catagory spelling, matching the keys written by getCV.
				news.setCategoryID(cursor.getString(cursor.getColumnIndex("catagory_id")));
				news.setCategoryName(cursor.getString(cursor.getColumnIndex("catagory_name")));
				news.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
			} catch (Exception e) {

			}
		}
		return news;
	}

	/** 获取ContentValue */
	private static ContentValues getCV(NewsbCatagoryBean news) {
		ContentValues cv = new ContentValues();
		// Empty id or name strings are left out of the row so those columns take the table
		// default.
		if (!"".equals(news.getCategoryID())) {
			cv.put("catagory_id", news.getCategoryID());
		}
		if (!"".equals(news.getCategoryName())) {
			cv.put("catagory_name", news.getCategoryName());
		}
		if (!"".equals(news.getOrderNum())) {
			cv.put("order_num", news.getOrderNum());
		}
		return cv;
	}
}
