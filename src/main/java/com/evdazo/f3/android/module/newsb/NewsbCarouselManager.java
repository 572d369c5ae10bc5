/*
 * Fetches carousel entries for one category from the server, stores them in a per-channel SQLite
 * table named newsb_carousel_table_new_ plus the channel number, and reads or trims them later.
 * getCarouselFromServer parses the response into CarouselBean objects and hands them to
 * saveCarouselToDB, which replaces that category's rows inside one transaction. getCarouselFromDB
 * and clearMsg then work on those rows ordered by order_num. Every database method holds dbLock
 * and opens and closes its own DataBaseHelper per call.
 */
package com.evdazo.f3.android.module.newsb;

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

public class NewsbCarouselManager {
	/**
	 * Being a string literal, this is the interned instance, so NewsbCatagoryManager's dbLock with
	 * the same text is the same object and both classes serialize their database work on one
	 * monitor.
	 */
	private static Object dbLock = "dblock";
	
	/** 获取服务器轮播图数据 */
	public static List<CarouselBean> getCarouselFromServer(Context context, JSONObject jsonObject, int requestChannel,int categoryId) {
		List<CarouselBean> carouselBeans = null;
		// The channel number is sent as the ModuleType query parameter, and the same number later
		// selects the table the results are stored in.
		JSONObject jObj = new Response().execute(Constants.getNewsB.GET_NEWSB_CAROUSEL_PATH+"?ModuleType="+requestChannel, jsonObject);
		try {
			// A null response, a false result flag, any parse exception, or a save that stores
			// nothing all yield null; a response without an info array instead yields an empty
			// list and nothing is saved.
			if (jObj == null) {
				return carouselBeans;
			} else if (!jObj.getBoolean("result")) {
				LogManager.d("NewsbCarouselManager", "\u4ece\u670d\u52a1\u5668\u83b7\u53d6\u8f6e\u64ad\u56fe\u6ca1\u6709\u8fd4\u56de\u503c");
				return carouselBeans;
			} else {
				carouselBeans = new ArrayList<CarouselBean>();
				JSONArray jsonArray = null;
				try {
					jsonArray = jObj.getJSONArray("info");
				} catch (Exception e) {
					return carouselBeans;
				}
				// Each bean is tagged with the caller's categoryId rather than a value from the
				// JSON, which is what lets saveCarouselToDB delete by the first bean's category.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childJObj = jsonArray.getJSONObject(i);
					int msgId = childJObj.optInt("msgid");
					String carouselUrl =  childJObj.optString("carouselurl");
					String title = childJObj.optString("title");
					int ordernum = childJObj.optInt("ordernum");
					String linkurl = "";//需要给个默认值
					if (childJObj.has("linkurl")) {
						linkurl = childJObj.optString("linkurl");
					}
					carouselBeans.add(new CarouselBean(categoryId,msgId,carouselUrl,title,ordernum,linkurl));
				}
				// For example, an info array of three entries inserts three rows and the list is
				// returned; an empty array gives a count of 0, so null is returned.
				int saveNum = saveCarouselToDB(context, carouselBeans, requestChannel);
				if (saveNum != 0) {
					return carouselBeans;
				}else{
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
	/** 保存轮播图 */
	private static int saveCarouselToDB(Context context, List<CarouselBean> carouselBeans, int requestChannel) {
		Integer result = 0;
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// The delete and all inserts share this transaction, so if any step throws,
				// endTransaction in finally runs without setTransactionSuccessful and the
				// category's old rows are kept.
				db.beginTransaction();
				if (carouselBeans.size() > 0) {
					// Only rows whose category_id matches the first bean are removed, so other
					// categories in the same channel table survive a refresh.
					db.execSQL(" delete from " + "newsb_carousel_table_new_"+requestChannel + " where "
							+ "category_id" + " = "
							+ carouselBeans.get(0).getCategoryId());
					for (CarouselBean carouselBean : carouselBeans) {
						if (carouselBean != null) {
							ContentValues cv = getCV(carouselBean);
							db.insert("newsb_carousel_table_new_"+requestChannel, null, cv);
							result++;
						}
					}	
				}else{
					result = 0;
				}
                
				db.setTransactionSuccessful();
			} catch (Exception e) {
				LogManager.d("NewsbCarouselManager","\u4fdd\u5b58\u8f6e\u64ad\u56fe\u5931\u8d25");
				result = 0;
			} finally {
				// endTransaction has to run before close; db stays null if opening the database
				// failed, and then only the helper is closed.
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
    
	/** 获取轮播图数据*/
	public static List<CarouselBean> getCarouselFromDB(Context context, int catagoryID, int pageSize, int requestChannel) {
		List<CarouselBean> carouselListDbNews = new ArrayList<CarouselBean>();
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			// Returns at most pageSize rows of the category, highest order_num first; a pageSize
			// of 0 gives an empty list.
			String userSql = "select * from " + "newsb_carousel_table_new_"+requestChannel + " where "
					+ "category_id" + "=" + catagoryID+" Order by "+"order_num"+" desc "+" Limit "+String.valueOf(pageSize)+" Offset "+String.valueOf(0);
			SQLiteDatabase sqldb;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(context);
				sqldb = dbHelper.getReadableDatabase();
				cursor = sqldb.rawQuery(userSql, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						CarouselBean news = getCarouselByCursor(cursor);
						carouselListDbNews.add(news);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogManager.d("NewsbCarouselManager", "\u83b7\u53d6\u8f6e\u64ad\u56fe\u5931\u8d25");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}

		}
		return carouselListDbNews;
	}
    
	/** 清除超出保留数量的旧轮播图 */
	public static void clearMsg(Context c, int categoryId, int pageSize, int requestChannel) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			String userSql = "select * from " + "newsb_carousel_table_new_"+requestChannel + " where "
					+ "category_id" + "=" + categoryId+" Order by "+"order_num"+" desc "+" Limit "+String.valueOf(1)+" Offset "+String.valueOf(pageSize);
			SQLiteDatabase sqldb;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(c);
				sqldb = dbHelper.getReadableDatabase();
				cursor = sqldb.rawQuery(userSql, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Rows of the category whose msg_id is at or below this row's msg_id are
						// removed; a msg_id of 40 deletes every row of that category with msg_id
						// up to 40, including the row found.
						int num = cursor.getInt(cursor.getColumnIndex("msg_id"));
						// The read cursor is closed here before the write, and the finally block
						// closes it again.
						cursor.close();
						String sql = "DELETE FROM  "+ "newsb_carousel_table_new_"+requestChannel+ " where "
	                            + "category_id" + "='"
	                            + categoryId+ "' and " + "msg_id" + " <= ?";
					    SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL(sql, new String[] {String.valueOf(num)});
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
	}  
    
	/** 获取实体 */
	private static CarouselBean getCarouselByCursor(Cursor cursor) {
	    // If reading a column throws partway, the partly filled bean is still returned; only a
	    // null cursor gives null.
	    CarouselBean carouselBean = null;
		if (cursor != null) {
			try {
				carouselBean = new CarouselBean();
				carouselBean.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
				carouselBean.setMsgId(cursor.getInt(cursor.getColumnIndex("msg_id")));
				carouselBean.setCarouselUrl(cursor.getString(cursor.getColumnIndex("carousel_url")));
				carouselBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				carouselBean.setLinkUrl(cursor.getString(cursor.getColumnIndex("link_url")));
				carouselBean.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
			} catch (Exception e) {
				
			}
		}
		return carouselBean;
	}
    
	/** 获取ContentValue */
	private static ContentValues getCV(CarouselBean carouselBean) {
		ContentValues cv = new ContentValues();
		cv.put("category_id", carouselBean.getCategoryId());
		cv.put("msg_id", carouselBean.getMsgId());
		// Empty strings are left out of the row so those columns keep their table default, while
		// category_id, msg_id and order_num are always written.
		if (!"".equals(carouselBean.getCarouselUrl())) {
			cv.put("carousel_url", carouselBean.getCarouselUrl());
		}
		if (!"".equals(carouselBean.getTitle())) {
			cv.put("title", carouselBean.getTitle());
		}
		if (!"".equals(carouselBean.getLinkUrl())) {
			cv.put("link_url", carouselBean.getLinkUrl());
		}
		cv.put("order_num", carouselBean.getOrderNum());
		return cv;
	}
    	

}
