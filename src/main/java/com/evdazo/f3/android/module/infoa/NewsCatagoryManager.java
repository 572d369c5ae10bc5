/*
 * Fetches one module type's news categories from the server, replaces that module's category table
 * with them, and reads them back for display. getNewsFromServer parses the reply and hands the
 * list to saveNewsCatagoryToDB, and getNewsCatagoryListFromDB reads the stored rows. Both database
 * paths synchronise on dbLock, so a read never interleaves with the delete and inserts of a save.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻栏目：从服务器取得后存入 news_catagory_table_模块类型
 */
public class NewsCatagoryManager {

	private static Object dbLock = "dblock";

	/**
	 * 从服务器获取新闻栏目并保存到数据库
	 * 
	 * @param ui
	 * @param jsonObject
	 * @param moduleType
	 * @return 是否保存成功
	 */
	public static boolean getNewsFromServer(NewsListUI ui, JSONObject jsonObject, int moduleType) {
		// A null reply is treated like a false Result and is only logged.
		JSONObject object = new Response().execute(Constants.GET_NEWS_CATAGORY_PATH + "?ModuleType=" + moduleType, jsonObject);
		try {
			if (object != null && object.getBoolean("Result")) {
				List<NewsCatagoryBean> list = new ArrayList<NewsCatagoryBean>();
				JSONArray jsonArray = object.getJSONArray("Info");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					// CategoryID, CategoryName and OrderNum are required, so one bad item aborts
					// the whole update through the catch; DefaultFlag is optional and reads as
					// false when absent.
					list.add(new NewsCatagoryBean(obj.getString("CategoryID"), obj.getString("CategoryName"),
							obj.getInt("OrderNum"), obj.optBoolean("DefaultFlag")));
				}
				// An empty category list returns false without touching the database, leaving the
				// previously stored categories in place.
				if (list.size() > 0) {
					return saveNewsCatagoryToDB(ui, list, moduleType);
				}
			} else {
				LogManager.d("NewsCatagoryManager", "没有返回值");
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return false;
	}

	/**
	 * 用新的栏目替换数据库中的栏目
	 */
	private static boolean saveNewsCatagoryToDB(Context context, List<NewsCatagoryBean> list, int moduleType) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// The delete and the inserts run in one transaction. If anything throws,
				// endTransaction without setTransactionSuccessful rolls back, so the old
				// categories remain.
				db.beginTransaction();
				db.delete("news_catagory_table_" + moduleType, null, null);
				for (NewsCatagoryBean bean : list) {
					ContentValues cv = new ContentValues();
					cv.put("news_catagory_id", bean.getCategoryID());
					cv.put("news_catagory_name", bean.getCategoryName());
					cv.put("news_order_num", bean.getOrderNum());
					// SQLite stores the boolean as 1 or 0, which getNewsCatagoryListFromDB turns
					// back into a flag with > 0.
					cv.put("news_default_flag", bean.getDefaultFlag());
					db.insert("news_catagory_table_" + moduleType, null, cv);
				}
				db.setTransactionSuccessful();
				// The finally block still runs after this return, committing the transaction and
				// closing the database.
				return true;
			} catch (Exception e) {
				LogManager.logEx(e);
				return false;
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
	}

	/**
	 * 从数据库读取新闻栏目，按显示顺序从大到小
	 */
	public static List<NewsCatagoryBean> getNewsCatagoryListFromDB(Context context, int moduleType) {
		List<NewsCatagoryBean> list = new ArrayList<NewsCatagoryBean>();
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(context);
				cursor = dbHelper.getReadableDatabase().rawQuery(
						"select * from news_catagory_table_" + moduleType + " order by news_order_num desc", null);
				while (cursor.moveToNext()) {
					list.add(new NewsCatagoryBean(cursor.getString(cursor.getColumnIndex("news_catagory_id")),
							cursor.getString(cursor.getColumnIndex("news_catagory_name")),
							cursor.getInt(cursor.getColumnIndex("news_order_num")),
							cursor.getInt(cursor.getColumnIndex("news_default_flag")) > 0));
				}
			} catch (Exception e) {
				// On a query error, the list holds whatever rows were read before it failed,
				// possibly none.
				LogManager.d("NewsCatagoryManager", "查询栏目失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return list;
	}
}
