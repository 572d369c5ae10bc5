/*
 * Fetches a news list from the server, caches it in SQLite and reads pages of it back.
 * getNewsListFromServer posts the request through Response, turns the "Info" array into
 * NewsListBean objects and hands them to saveNewsListToDB. Every table is named
 * "infoa_list_table_" plus moduleType, so the same moduleType must be passed to the save, read,
 * trim and update calls. getCV and getNewsListByCursor share one set of column names, so both must
 * change together. The static dbLock serializes the save, the page reads and clearMsg, while
 * getMaxID, getMinID and updateMsgIsRead run without it; each method opens and closes its own
 * DataBaseHelper.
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListManager {

	/**
	 * Monitor shared by the locked methods; because it is a string literal, any other code that
	 * synchronizes on the same literal shares this lock too.
	 */
	private static Object dbLock = "dblock";

	/**
	 * 从服务端获取新闻列表
	 * 
	 * @param context
	 * @param jsonObject
	 * @param moduleType
	 * @return
	 */
	public static List<NewsListBean> getNewsListFromServer(Context context,
			JSONObject jsonObject, int moduleType) {
		// moduleType is sent to the server here and also picks the table the results are saved
		// into.
		String url = Constants.GET_NEWS_LIST_PATH + "?ModuleType=" + moduleType;
		Response response = new Response();
		// A null reply skips everything and the method returns null.
		JSONObject object = response.execute(url, jsonObject);
		try {
			if (object != null) {
				boolean result = object.getBoolean("Result");
				if (result) {
					List<NewsListBean> list = new ArrayList<NewsListBean>();
					JSONArray jsonArray;
					try {
						// A reply with Result true but no "Info" array gives an empty list and
						// nothing is saved.
						jsonArray = object.getJSONArray("Info");
					} catch (Exception ex) {
						return list;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						// Any missing field makes getInt or getString throw, so the outer catch
						// returns null; because saving happens after the loop, no partial list
						// reaches the database.
						JSONObject obj = jsonArray.getJSONObject(i);
						int msgID = obj.getInt("MsgID");
						int categoryID = obj.getInt("CategoryID");
						int msgType = obj.getInt("MsgType");
						String title = obj.getString("Title");
						String summary = obj.getString("Summary");
						int iconFileID = obj.getInt("IConFileID");
						int iconType = obj.getInt("IConType");
						int orderNum = obj.getInt("OrderNum");
						String source = obj.getString("Source");
						String addTime = obj.getString("AddTime");
						NewsListBean newsListBean = new NewsListBean(msgID,
								categoryID, msgType, title, summary,
								iconFileID, iconType, orderNum, source, addTime, false);
						list.add(newsListBean);
					}
					// The list is returned only when the saved count is nonzero; an empty "Info"
					// array gives 0 and the method returns null, the same as a failed save.
					int result2 = saveNewsListToDB(context, list, moduleType);
					if (result2 != 0) {
						return list;
					}
				} else {
					LogManager.d("NewsListManager", "没有返回值");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存信息列表到数据库
	 * 
	 * @param context
	 * @param list
	 * @param moduleType
	 * @return 保存的条数，失败时为0
	 */
	private static int saveNewsListToDB(Context context,
			List<NewsListBean> list, int moduleType) {
		int result = 0;
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// All replaces run in one transaction; if any throws, setTransactionSuccessful is
				// skipped, endTransaction rolls the batch back and result is reset to 0.
				db.beginTransaction();
				Iterator<NewsListBean> iterator = list.iterator();
				while (iterator.hasNext()) {
					NewsListBean newsListBean = iterator.next();
					// Null entries are skipped and not counted. result counts the beans handed to
					// replace, not the row ids it returns.
					if (newsListBean != null) {
						ContentValues cv = getCV(newsListBean);
						db.replace("infoa_list_table_" + moduleType, null, cv);
						result++;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				result = 0;
			} finally {
				if (db != null) {
					// endTransaction must run before close, and it commits or rolls back depending
					// on whether setTransactionSuccessful was reached.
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

	/**
	 * 从DB 中获取新闻摘要列表
	 * 
	 * @param context
	 * @param pageCount
	 * @param offset
	 * @param msgID
	 * @param msgID_Equal
	 * @param moduleType
	 * @return
	 */
	public static List<NewsListBean> getTopNewsListFromDB(Context context,
			int pageCount, int offset, int msgID, boolean msgID_Equal,
			int moduleType) {
		List<NewsListBean> newsList = new ArrayList<NewsListBean>();
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(context);
				int result = 0;
				// This query filters only on news_type = 2 and ignores category. With msgID 50,
				// msgID_Equal true, pageCount 10 and offset 0, it returns up to 10 rows with
				// news_msg_id 49 and below, newest first; with msgID_Equal false, row 50 is
				// included.
				String sql = "select * from infoa_list_table_" + moduleType
						+ " where news_type=2";
				if (msgID > 0) {
					if (msgID_Equal) {
						sql += " and news_msg_id < " + msgID;
					} else {
						sql += " and news_msg_id <= " + msgID;
					}
				}
				sql += " Order by news_msg_id desc "
						+ " Limit " + String.valueOf(pageCount) + " Offset "
						+ String.valueOf(offset);

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						NewsListBean bean = getNewsListByCursor(cursor);
						newsList.add(bean);
						result++;
						cursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				// On failure the rows already added stay in the list, so callers get a partial or
				// empty list, never null.
				LogManager
						.d(NewsListManager.class.getSimpleName(), "查询数据失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return newsList;
	}

	/**
	 * 从数据库中读取新闻列表
	 * 
	 * @param context
	 * @param categoryID
	 * @param pageCount
	 * @param offset
	 * @param msgID
	 * @param iconType
	 * @param msgID_Equal
	 * @param moduleType
	 * @return
	 */
	public static List<NewsListBean> getNewsListFromDB(Context context,
			String categoryID, int pageCount, int offset, int msgID,
			int iconType, boolean msgID_Equal, int moduleType) {
		List<NewsListBean> newsList = new ArrayList<NewsListBean>();
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(context);
				String sql = "select * from infoa_list_table_" + moduleType
						+ " where news_catagory_id=?";
				if (msgID > 0) {
					if (msgID_Equal) {
						sql += " and news_msg_id < " + msgID;
					} else {
						sql += " and news_msg_id <= " + msgID;
					}
				}
				// An iconType of -1 turns off the news_type filter.
				if (iconType != -1) {
					sql += " and news_type = " + iconType;
				}
				sql += " Order by news_msg_id desc "
						+ " Limit " + String.valueOf(pageCount) + " Offset "
						+ String.valueOf(offset);

				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sql, new String[] { categoryID });
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						NewsListBean bean = getNewsListByCursor(cursor);
						newsList.add(bean);
						cursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				LogManager
						.d(NewsListManager.class.getSimpleName(), "查询数据失败");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
		return newsList;
	}

	/**
	 * 新闻信息列表bean
	 * 
	 * @param cursor
	 * @return
	 */
	private static NewsListBean getNewsListByCursor(Cursor cursor) {
		NewsListBean bean = null;
		// Returns null only for a null cursor; if a column is missing, the exception is swallowed
		// and the bean comes back with only the fields set before it.
		if (cursor != null) {
			try {
				bean = new NewsListBean();
				bean.setMsgID(cursor.getInt(cursor.getColumnIndex("news_msg_id")));
				bean.setCategoryID(cursor.getInt(cursor.getColumnIndex("news_catagory_id")));
				bean.setMsgType(cursor.getInt(cursor.getColumnIndex("news_msg_type")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("news_title")));
				bean.setSummary(cursor.getString(cursor.getColumnIndex("news_summary")));
				bean.setIconFileID(cursor.getInt(cursor.getColumnIndex("news_icon_file_id")));
				bean.setIconType(cursor.getInt(cursor.getColumnIndex("news_type")));
				bean.setOrderNum(cursor.getInt(cursor.getColumnIndex("news_order_num")));
				bean.setSource(cursor.getString(cursor.getColumnIndex("news_source")));
				bean.setAddTime(cursor.getString(cursor.getColumnIndex("news_add_time")));
				int isRead = cursor.getInt(cursor.getColumnIndex("news_is_read"));
				// Any positive stored value counts as read.
				if (isRead > 0) {
					bean.setRead(true);
				} else {
					bean.setRead(false);
				}
			} catch (Exception e) {
			}
		}
		return bean;
	}

	/**
	 * 插入新闻数据，数据库bean
	 * 
	 * @param newsListBean
	 * @return
	 */
	private static ContentValues getCV(NewsListBean newsListBean) {
		ContentValues values = new ContentValues();
		values.put("news_msg_id", newsListBean.getMsgID());
		values.put("news_catagory_id", newsListBean.getCategoryID());
		values.put("news_msg_type", newsListBean.getMsgType());
		values.put("news_title", newsListBean.getTitle());
		values.put("news_summary", newsListBean.getSummary());
		values.put("news_icon_file_id", newsListBean.getIconFileID());
		values.put("news_type", newsListBean.getIconType());
		values.put("news_order_num", newsListBean.getOrderNum());
		values.put("news_source", newsListBean.getSource());
		values.put("news_add_time", newsListBean.getAddTime());
		// The boolean is stored as 1 or 0, which the isRead > 0 test in getNewsListByCursor maps
		// back.
		values.put("news_is_read", newsListBean.isRead());
		return values;
	}

	/**
	 * 获取新闻栏目最大那个NewsID
	 * 
	 * @param context
	 * @return
	 */
	public static String getMaxID(Context context, String categoryID,
			int moduleType) {
		String newsID = "0";
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			String sql = "select * from infoa_list_table_" + moduleType
					+ " where news_catagory_id=? order by news_msg_id desc";
			cursor = dbHelper.getWritableDatabase().rawQuery(sql,
					new String[] { categoryID });
			if (cursor.moveToFirst()) {
				// The first row of the descending order holds the largest news_msg_id in the
				// category; "0" is returned when the category has no rows or the query fails.
				newsID = cursor.getString(cursor
						.getColumnIndex("news_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最大id失败");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return newsID;
	}

	/**
	 * 获取新闻栏目最大那个NewsID
	 * 
	 * @param context
	 * @param categoryID
	 * @param iconType
	 * @return
	 */
	public static String getMaxID(Context context, String categoryID,
			int iconType, int moduleType) {
		String newsID = "0";
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			// iconType 1 filters on both category and type; iconType 2 ignores category, matching
			// the type-2 filter in getTopNewsListFromDB. For any other iconType no query runs and
			// the method ends with "0".
			if (iconType == 1) {
				String sql = "select * from infoa_list_table_"
						+ moduleType
						+ " where news_catagory_id=? and news_type=?order by news_msg_id desc";
				cursor = dbHelper.getWritableDatabase().rawQuery(
						sql,
						new String[] { categoryID,
								String.valueOf(iconType) });
			} else if (iconType == 2) {
				String sql = "select * from infoa_list_table_"
						+ moduleType
						+ " where news_type=?order by news_msg_id desc";
				cursor = dbHelper.getWritableDatabase().rawQuery(
						sql,
						new String[] { String.valueOf(iconType) });
			}
			if (cursor.moveToFirst()) {
				newsID = cursor.getString(cursor
						.getColumnIndex("news_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最大id失败");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return newsID;
	}

	/**
	 * 获取新闻栏目最小那个NewsID
	 * 
	 * @param context
	 * @return
	 */
	public static String getMinID(Context context, String categoryID,
			int moduleType) {
		String newsID = "0";
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			String sql = "select * from infoa_list_table_" + moduleType
					+ " where news_catagory_id=? order by news_msg_id";
			cursor = dbHelper.getWritableDatabase().rawQuery(sql,
					new String[] { categoryID });
			// Ascending order puts the smallest news_msg_id first; "0" means no rows or an error.
			if (cursor.moveToFirst()) {
				newsID = cursor.getString(cursor
						.getColumnIndex("news_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "获取最小id失败");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return newsID;
	}

	/**
	 * 清除数据库中多余的信息
	 * 
	 * @param context
	 * @param categoryID
	 * @param max
	 */
	public static void clearMsg(Context context, String categoryID, int max,
			int moduleType) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(context);
				// Keeps the newest max rows of a category. With max 20 and ids 100 down to 71,
				// offset 20 lands on id 80, so ids 80 and below are deleted and 100 to 81 remain.
				// A category with max rows or fewer yields no row, and nothing is deleted.
				String sql = "select * from infoa_list_table_" + moduleType
						+ " where news_catagory_id=?"
						+ " Order by news_msg_id desc "
						+ " Limit 1 Offset " + String.valueOf(max);

				cursor = dbHelper.getReadableDatabase().rawQuery(sql,
						new String[] { categoryID });
				if (cursor != null && cursor.moveToFirst()) {
					int maxId = cursor.getInt(cursor.getColumnIndex("news_msg_id"));
					// The read cursor is closed and cleared before the delete, so the finally
					// block does not close it twice.
					cursor.close();
					cursor = null;
					sql = "DELETE FROM "
							+ " infoa_list_table_" + moduleType
							+ " where news_catagory_id=?"
							+ " and news_msg_id <= ?";
					dbHelper.getWritableDatabase().execSQL(sql,
							new String[] { categoryID, String.valueOf(maxId) });
				}
			} catch (Exception ex) {
				// 清除失败时忽略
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

	public static void updateMsgIsRead(int msgID, Context context,
			int moduleType) {
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		try {
			// Marks the message read in every category of the module's table; this update does not
			// take dbLock.
			String sql = "update infoa_list_table_" + moduleType
					+ " set news_is_read = 1 where news_msg_id=" + msgID;
			dbHelper.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			LogManager.d("NewsListUI", "更新数据库失败");
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

}
