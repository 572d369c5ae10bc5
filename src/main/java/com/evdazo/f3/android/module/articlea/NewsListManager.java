/*
 * Caches news list entries for one module in a SQLite table named infob_list_table_new_ plus the
 * service or module id, and reads them back a page at a time. getNewsListFromServer returns the
 * server's JSON unchanged. saveNewsListToDB writes NewsListBean objects as rows, with getCV
 * mapping each bean to a row. getNewsListFromDB reads pages back, with getNewsListByCursor mapping
 * each row to a bean. getMaxID and getMinID give a category's id bounds, clearMsg trims old rows
 * and updateMsgIsRead flags messages read; saving, paging and trimming lock on one shared monitor,
 * the other three do not.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListManager {

	/**
	 * Shared monitor held by saveNewsListToDB, getNewsListFromDB and clearMsg, so these three
	 * never run at the same time.
	 */
	private static Object dbLock = "dblock";
	
	/**
	 * 从后台获取咨询列表的信息
	 * @param requestParam
	 * @return
	 */
	public static JSONObject getNewsListFromServer(Context context, JSONObject requestParam ,int serviceId){
		// The service id goes into the ModuleType query parameter; requestParam is handed to
		// Response.execute as given and its result is returned directly.
		String url = InfobConstants.GET_INFOB_LIST_PATH + "?ModuleType="
				+ serviceId;
		Response res=new Response();
		JSONObject result = res.execute(url, requestParam);
		return result;
	}
	
	/**
	 * 将资讯列表的信息保存到数据库
	 * @param context
	 * @param list
	 * @return
	 */
	public static int saveNewsListToDB(Context context,List<NewsListBean> list , int serviceId , boolean isClearData){
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			SQLiteDatabase db = null;
			int count = 0;
			try {
				dbHelper = new DataBaseHelper(context);
				db = dbHelper.getWritableDatabase();
				// All deletes and replaces run in one transaction; if anything throws,
				// setTransactionSuccessful is skipped, so endTransaction in finally rolls the
				// whole batch back.
				db.beginTransaction();
				// When isClearData is false and the list is non-empty, every stored row of the
				// first bean's category is deleted before inserting; rows of other categories
				// present in the list are not cleared.
				if(!isClearData && list.size()>0){
					db.execSQL(" delete from infob_list_table_new_" + serviceId + " where infobcatagory_id = " + list.get(0).getCategoryID());
				}
				for (NewsListBean bean : list) {
					// Null beans are skipped and not counted.
					if (bean != null) {
						ContentValues cv = getCV(bean);
						// Insert-or-replace: a row that clashes on a unique constraint is
						// overwritten instead of raising an error.
						db.replace("infob_list_table_new_" + serviceId , null, cv);
						count++;
					}
				}	
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure reports 0 saved even if some rows were written before it, matching the
				// rollback.
				count = 0;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
			return count;
		}
	}
	
	/**
	 * 从数据库按分页获取资讯列表
	 * @param context
	 * @param ID
	 * @param pagesize
	 * @param currentpage
	 * @param conditionId
	 * @param orderDesc
	 * @param serviceId
	 * @return
	 */
	public static List<NewsListBean> getNewsListFromDB(Context context,
			String ID, int pagesize, int currentpage, int conditionId,
			boolean orderDesc, int serviceId) {
		synchronized (dbLock) {
			List<NewsListBean> list = new ArrayList<NewsListBean>();
			DataBaseHelper dbHelper = null;
			Cursor c = null;
			try {
				dbHelper = new DataBaseHelper(context);
				StringBuffer sb = new StringBuffer();
				sb.append("select * from infob_list_table_new_"+serviceId+" where infobcatagory_id=?");
				// conditionId greater than 0 bounds the page by message id: with orderDesc the row
				// with that id is excluded (strictly less), otherwise it is included; 0 or less
				// means no id bound.
				if (conditionId > 0) {
					if(orderDesc == true){
						sb.append(" and infobmsg_id < ");
					}else{
						sb.append(" and infobmsg_id <= ");
					}
					sb.append(conditionId);
				}
				sb.append(" Order by _id asc ");
				sb.append(" Limit " + String.valueOf(pagesize));
				// currentpage is used directly as a row offset, not a page number: pagesize 20 and
				// currentpage 40 return the 41st to 60th matching rows by _id.
				sb.append(" Offset " + String.valueOf(currentpage));
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// The category ID is bound as a parameter; serviceId and the numeric values are
				// concatenated into the SQL text.
				c = db.rawQuery(sb.toString(), new String[] { ID });
				if (c.moveToFirst()) {
					while (c.isAfterLast() == false) {
						list.add(getNewsListByCursor(c));
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				// On a failure the error is only logged and the rows read so far are returned.
				LogManager.d("NewsListManager", "\u67e5\u8be2\u6570\u636e\u5931\u8d25");
			} finally {
				if (c != null) {
					c.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
			return list;
		}
	}
	
	/**
	 * 从Cursor对象获取资讯信息对象
	 * @param cursor
	 * @return
	 */
	private static NewsListBean getNewsListByCursor(Cursor cursor) {
		NewsListBean bean = null;
		if (cursor != null) {
			// If a column is missing or fails to read, the exception is swallowed and a partly
			// filled bean is still returned; null comes back only for a null cursor.
			try {
				bean = new NewsListBean();
				bean.setMsgID(cursor.getInt(cursor.getColumnIndex("infobmsg_id")));
				bean.setCategoryID(cursor.getInt(cursor.getColumnIndex("infobcatagory_id")));
				bean.setMsgType(cursor.getInt(cursor.getColumnIndex("infobmsg_type")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("infobtitle")));
				bean.setSummary(cursor.getString(cursor.getColumnIndex("infobsummary")));
				bean.setIconFileID(cursor.getInt(cursor.getColumnIndex("infobicon_file_id")));
				bean.setOrderNum(cursor.getInt(cursor.getColumnIndex("infoborder_num")));
				bean.setSource(cursor.getString(cursor.getColumnIndex("infobsource")));
				bean.setAddTime(cursor.getString(cursor.getColumnIndex("infobadd_time")));
				bean.setVersionId(cursor.getInt(cursor.getColumnIndex("infobversion_id")));
				bean.setLinkUrl(cursor.getString(cursor.getColumnIndex("infobis_link_url")));
				// Any positive stored value counts as read; getCV stores the flag through a
				// Boolean ContentValue, which Android writes as 1 or 0.
				int isRead = cursor.getInt(cursor.getColumnIndex("infobis_read"));
				if(isRead > 0){
					bean.setRead(true);
				}else{
					bean.setRead(false);
				}
			} catch (Exception e) {
			}
		}
		return bean;
	}
	
	/**
	 * 获取咨询列表存储时的上下文信息
	 * @param bean
	 * @return
	 */
	private static ContentValues getCV(NewsListBean bean) {
		// Keys must match the column names read back in getNewsListByCursor.
		ContentValues cv = new ContentValues();
		cv.put("infobmsg_id", bean.getMsgID());
		cv.put("infobversion_id", bean.getVersionId());
		cv.put("infobcatagory_id", bean.getCategoryID());
		cv.put("infobmsg_type", bean.getMsgType());
		cv.put("infobtitle", bean.getTitle());
		cv.put("infobsummary", bean.getSummary());
		cv.put("infobicon_file_id", bean
				.getIconFileID());
		cv.put("infoborder_num", bean.getOrderNum());
		cv.put("infobsource", bean.getSource());
		cv.put("infobadd_time", bean.getAddTime());
		cv.put("infobis_read", bean.isRead());
		cv.put("infobis_link_url", bean.getLinkUrl());
		return cv;
	}
	
	/**
	 * 根据Category获取最大ID
	 * @param context 上下文
	 * @param categoryID 固定类别ID
	 * @return String
	 */
	public static String getMaxID(Context context, String categoryID,int moduleType) {
		// Returned as text, "0" when the category has no rows or the query fails.
		String maxId = "0";
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			// Descending order makes the first row hold the largest id; the whole category is
			// selected but only that row is read.
			String sql = "select * from infob_list_table_new_"+moduleType+" where infobcatagory_id=?"
					+ " order by infobmsg_id desc";
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { categoryID });
			if (cursor.moveToFirst()) {
				maxId = cursor.getString(cursor.getColumnIndex("infobmsg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "\u83b7\u53d6\u6700\u5927id\u5931\u8d25");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return maxId;
	}
	
	/**
	 * 根据Category获取最小ID
	 * @param context 上下文
	 * @param categoryID 固定类别ID
	 * @return String
	 */
	public static String getMinID(Context context, String categoryID,int moduleType) {
		String minId = "0";
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		Cursor cursor = null;
		try {
			// Ascending order puts the smallest id first; like getMaxID it returns "0" for an
			// empty category or an error.
			String sql = "select * from infob_list_table_new_"+moduleType+" where infobcatagory_id=?"
					+ " order by infobmsg_id";
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(sql, new String[] { categoryID });
			if (cursor.moveToFirst()) {
				minId = cursor.getString(cursor.getColumnIndex("infobmsg_id"));
			}
		} catch (Exception e) {
			LogManager.d("NewsListUI", "\u83b7\u53d6\u6700\u5c0fid\u5931\u8d25");
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return minId;
	}
	
	/** 
	 * 删除过多的数据
	 * @param context 上下文
	 * @param categoryID 分类ID
	 * @param offset 偏移量
	 * @param serviceId 服务ID
	 */
	public static void clearMsg(Context context, String categoryID, int offset,int serviceId) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			Cursor cursor = null;
			try {
				dbHelper = new DataBaseHelper(context);
				StringBuffer sb = new StringBuffer("select * from infob_list_table_new_"+serviceId+" where infobcatagory_id=?");
				sb.append(" Order by infobmsg_id desc ");
				sb.append(" Limit " + String.valueOf(1));
				// Keeps only the newest offset messages of the category: rows are sorted by id,
				// newest first, and the single row at position offset is found. With offset 50 and
				// 80 rows, the 51st row's id is taken, then it and the 29 older rows are deleted,
				// leaving 50.
				sb.append(" Offset " + String.valueOf(offset));
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery(sb.toString(), new String[] { categoryID });
				if (cursor != null) {
					// With offset or fewer rows no row is found and nothing is deleted; errors in
					// this method are swallowed silently.
					if (cursor.moveToFirst()) {
						int maxID = cursor.getInt(cursor.getColumnIndex("infobmsg_id"));
						// The read cursor is closed before the delete runs on the writable
						// database.
						cursor.close();
						StringBuffer buffer = new StringBuffer("DELETE FROM  infob_list_table_new_"+serviceId+" where infobcatagory_id=?");
						buffer = buffer.append(" and infobmsg_id <= ?");
						dbHelper.getWritableDatabase().execSQL(buffer.toString(), new Object[] { categoryID, String.valueOf(maxID) });
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null)
					cursor.close();
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
		}
	}
	
	/**
	 * 根据MsgId更新这一条信息阅读状态
	 * @param msgID 信息MsgIc
	 * @param context 上下文
	 * @param serviceId 服务ID
	 */
	public static void updateMsgIsRead(int msgID, Context context,int serviceId) {
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		try {
			StringBuffer buffer = new StringBuffer("update infob_list_table_new_"+serviceId+" set ");
			// Matches on message id alone, so every row of this module's table with that id is
			// marked read, whatever its category.
			buffer.append("infobis_read").append(" = 1 where ").append("infobmsg_id").append("=");
			buffer.append(msgID);
			dbHelper.getWritableDatabase().execSQL(buffer.toString());
		} catch (Exception e) {
			LogManager.d("NewsListUI", "\u66f4\u65b0\u6570\u636e\u5e93\u5931\u8d25");
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
}
