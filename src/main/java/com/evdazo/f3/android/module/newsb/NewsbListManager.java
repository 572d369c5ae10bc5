/*
 * Turns a JSON news-list response into NewsbListBean objects and, when asked, keeps a copy per
 * category in an SQLite table named "newsb_list_table_new_" plus the tableId. Result does the
 * parsing. With saveType 1 it calls saveNewsListToDB to replace the category's rows, then reads
 * the list back through getNewsListFromDB, so callers see database order rather than response
 * order. getCV and getNewsListByCursor are the two sides of one column mapping. The save and load
 * paths share the static dbLock, while the max/min id lookups and the read-flag update work on the
 * same tables.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsbListManager {

	/**
	 * Monitor held by saveNewsListToDB and getNewsListFromDB so that a load cannot run in the
	 * middle of a delete-and-insert transaction.
	 */
	private static Object dbLock = "dblock";

	/**
	 * Parsed response holding the beans and whether the server reports more pages.
	 */
	public static class Result extends ResponseStatus {

		private List<NewsbListBean> newsbList = new ArrayList<NewsbListBean>();
		
		private boolean hasMorePage = false;

		/**
		 * 构造方法，解析返回数据
		 * @param saveType 是否保存到数据库
		 * @throws JSONException
		 */
		public Result(Context context, JSONObject json, int tableId, int appId, int saveType)
				throws JSONException {
			super(json);
			// Only super(json) can throw out of this constructor; any failure below is caught and
			// leaves hasMorePage and newsbList as far as they were filled, e.g. a missing
			// "hasmore" key leaves an empty list.
			try {
				if (this.isSucceed()) {
					hasMorePage = json.getBoolean("hasmore");
					// A null or absent "info" leaves the list empty rather than failing.
					if (!json.isNull("info")) {
						final JSONArray newsList = json.getJSONArray("info");
						if (newsList != null) {
							final int newsNum = newsList.length();
							for (int i = 0; i < newsNum; i++) {
								newsbList.add(new NewsbListBean(newsList.getJSONObject(i),false));
							}

							if (newsbList != null && newsbList.size() > 0) {
								// The reload happens only when at least one row was inserted; if
								// saving fails it returns 0 and the beans parsed from JSON are
								// kept.
								if (saveType == 1) {
									int result = saveNewsListToDB(context, newsbList, tableId);
									if (result != 0) {
										// The reload filters catagory_id by appId and sorts by
										// order_num descending.
										newsbList = getNewsListFromDB(context, appId, tableId);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	
		public boolean isHasMorePage() {
			return hasMorePage;
		}

		public void setHasMorePage(boolean hasMorePage) {
			this.hasMorePage = hasMorePage;
		}


		public List<NewsbListBean> getNewsbList() {
			return newsbList;
		}

		public void setNewsbList(List<NewsbListBean> newsbList) {
			this.newsbList = newsbList;
		}

	}
	/**
	 * @param saveType 是否保存到数据库
	 */
	public  Result parseJson(Context context, JSONObject json, int tableId,int appId, int saveType) {
		// Returns null when the response lacks "result" or "notice", because that exception comes
		// from the superclass constructor.
		Result result = null;
		try {
			result = new Result(context, json, tableId, appId, saveType);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Replaces all rows for the first bean's category with the given beans in one transaction and
	 * returns how many were inserted, e.g. 3 beans give 3. Any exception returns 0, and because
	 * setTransactionSuccessful was not reached, endTransaction rolls back the delete too.
	 */
	private static int saveNewsListToDB(Context context,
			List<NewsbListBean> newsbListBeans, int tableId) {
		int savedCount = 0;
		synchronized (dbLock) {
			DataBaseHelper helper = null;
			SQLiteDatabase  db = null;
			try {
				helper = new DataBaseHelper(context);				
				db = helper.getWritableDatabase();
				db.beginTransaction();
				if (newsbListBeans.size() > 0) {
					
					// The category is taken from the first bean only, so the list is expected to
					// hold a single category.
					db.execSQL(" delete from newsb_list_table_new_" + tableId
							+ " where catagory_id = " + newsbListBeans.get(0).getCategoryID());
					for (NewsbListBean newsbListBean : newsbListBeans) {
						if (newsbListBean != null) {
							ContentValues values = getCV(newsbListBean);

							db.insert("newsb_list_table_new_" + tableId, null, values);
							savedCount++;
						}
					}
				}
				db.setTransactionSuccessful();
				return savedCount;
			} catch (Exception e) {
				return 0;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (helper != null) {
					helper.close();
				}
			}

		}
	}
	
	/**
	 * Loads rows of the given category, highest order_num first; on a query error it logs and
	 * returns the beans read so far, never null.
	 */
	public static List<NewsbListBean> getNewsListFromDB(Context context,
			int columnId, int tableId) {
		
		List<NewsbListBean> newsbListBeans = new ArrayList<NewsbListBean>();
		Cursor cursor = null;
		synchronized (dbLock) {
			DataBaseHelper helper = null;
			
			try {
				helper = new DataBaseHelper(context);
				SQLiteDatabase db = helper.getReadableDatabase();
				String sqlite = "select * from newsb_list_table_new_" + tableId
						+ " where catagory_id=" + columnId;
				String orderBy = " Order by order_num desc ";
				sqlite += orderBy;

				cursor = db.rawQuery(sqlite, null);

				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						newsbListBeans.add(getNewsListByCursor(cursor));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				LogManager.d("NewsListManager", "查询数据失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
		}

		return newsbListBeans;
	}
	
	/**
	 * Returns msg_id of the first row sorted by msg_id descending, or "0" when the category has no
	 * rows or the query fails.
	 */
	public static String getMaxID(Context context, int columnId, int tableId) {
		String maxId = "0";

		DataBaseHelper helper = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sqlite = "select * from newsb_list_table_new_" + tableId
					+ " where catagory_id=" + columnId
					+ " order by msg_id desc";

			cursor = db.rawQuery(sqlite, null);

			if (cursor.moveToFirst()) {
				maxId = cursor.getString(cursor
						.getColumnIndex("msg_id"));
			}

		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最大id失败");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return maxId;
	}
	
	/**
	 * Works like getMaxID but sorts ascending and binds the category as a query argument; returns
	 * "0" when the category is empty.
	 */
	public static String getMinID(Context context, String columnId, int tableId) {
		String minId = "0";
		Cursor cursor = null;
		DataBaseHelper helper = new DataBaseHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sqlite = "select * from newsb_list_table_new_" + tableId
					+ " where catagory_id=?" + " order by msg_id";

			cursor = db.rawQuery(sqlite, new String[] { columnId });

			if (cursor.moveToFirst()) {
				minId = cursor.getString(cursor
						.getColumnIndex("msg_id"));

			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最小id失败");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return minId;
	}
	
	/**
	 * Sets is_read to 1 for every row with this msgId in the table; failures are only logged.
	 */
	public static void updateMsgIsRead(int msgId, Context context, int tableId){
		DataBaseHelper helper = new DataBaseHelper(context);
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "update newsb_list_table_new_" + tableId
					+ " set is_read = 1"
					+ " where msg_id=" + msgId;
			
			db.execSQL(sql);
		} catch (Exception e) {
			LogManager.d("NewsListUI", "更新数据库失败");
			e.printStackTrace();
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}
	/**
	 * Builds a bean from the cursor's current row without moving the cursor; an exception leaves a
	 * partly filled bean, and a null cursor gives null.
	 */
	private static NewsbListBean getNewsListByCursor(Cursor cursor) {
		NewsbListBean newsbListBean = null;
		try {
			if (cursor != null) {
				newsbListBean = new NewsbListBean();
				newsbListBean.setMsgID(cursor.getInt(cursor
						.getColumnIndex("msg_id")));
				newsbListBean.setCategoryID(cursor.getInt(cursor
						.getColumnIndex("catagory_id")));
				newsbListBean.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				newsbListBean.setIconUrl(cursor.getString(cursor
						.getColumnIndex("icon_url")));
				newsbListBean.setOrderNum(cursor.getInt(cursor
						.getColumnIndex("order_num")));
				newsbListBean.setSource(cursor.getString(cursor
						.getColumnIndex("source")));
				newsbListBean.setAddTime(cursor.getString(cursor
						.getColumnIndex("add_time")));
				newsbListBean.setLinkUrl(cursor.getString(cursor
						.getColumnIndex("link_url")));
				// Any positive is_read value counts as read.
				if (cursor.getInt(cursor
						.getColumnIndex("is_read")) > 0) {
					newsbListBean.setRead(true);
				} else {
					newsbListBean.setRead(false);
				}
			}
		} catch (Exception e) {

		}
		return newsbListBean;
	}
	/**
	 * Column names here must match those read in getNewsListByCursor so that a saved bean comes
	 * back with the same fields.
	 */
	private static ContentValues getCV(NewsbListBean newsbListBean) {
		ContentValues values = new ContentValues();
		values.put("msg_id", newsbListBean.getMsgID());
		values.put("catagory_id",
				newsbListBean.getCategoryID());
		values.put("title", newsbListBean.getTitle());
		values.put("icon_url", newsbListBean.getIconUrl());
		values.put("order_num", newsbListBean.getOrderNum());
		values.put("source", newsbListBean.getSource());
		values.put("add_time", newsbListBean.getAddTime());
		values.put("link_url", newsbListBean.getLinkUrl());
		values.put("is_read", newsbListBean.isRead());

		return values;
	}


	
}
