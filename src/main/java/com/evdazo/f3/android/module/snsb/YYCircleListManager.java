/*
 * Keeps one SQLite table per module, t_circles_<ModuleType>, in step with the circle list from the
 * server. getCircleListFromServer posts to GetCircles, stores the returned UID, builds YYCircle
 * objects, and hands them to saveCircleListToDB. That method merges them into the rows for the
 * same Msisdn, updating known cids, inserting new ones and deleting ones the server no longer
 * returns. getCircleListFromDB reads every row back. updateCircleMsgId and getCircleMaxMsgId write
 * and read a circle's max_msg_id. dbLock serializes the list read and the merge; the two msg-id
 * methods don't take it.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYCircleListManager {
	/**
	 * Shared monitor for the list read and the merge.
	 */
	private static Object dbLock = "dblock";
	
	/**
	 * Maps the cursor's current row to a YYCircle using the same column names getCV writes. It
	 * returns null for a null cursor, and a partly filled item if a column read throws.
	 */
	private static YYCircle getCircleListByCursor(Cursor cursor) {
		YYCircle item = null;
		if (cursor != null) {
			try {
				item = new YYCircle();
				item.setId(cursor.getInt(cursor.getColumnIndex("cid")));
				item.setMsisdn(cursor.getString(cursor.getColumnIndex("Msisdn")));
				item.setCname(cursor.getString(cursor.getColumnIndex("cname")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				item.setUserCount(cursor.getInt(cursor.getColumnIndex("user_count")));
				item.setNoReadCount(cursor.getInt(cursor.getColumnIndex("no_read_count")));
				item.setImgurl(cursor.getString(cursor.getColumnIndex("img_url")));
				item.setDefaultCircle(cursor.getInt(cursor.getColumnIndex("default_circle")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return item;
	}

	/**
	 * Returns every row of the module's table whatever its Msisdn. The list is empty, not null,
	 * when the query fails.
	 */
	public static LinkedList<YYCircle> getCircleListFromDB(Context ctx, int ModuleType) {
		synchronized (dbLock) {
			Cursor cursor = null;
			LinkedList<YYCircle> list = new LinkedList<YYCircle>();
			DataBaseHelper helper = null;
			try { 
				helper = new DataBaseHelper(ctx);
				String sql = "select * from t_circles_"+ModuleType;
				cursor = helper.getReadableDatabase().rawQuery(sql, null);
				while (cursor.moveToNext()) {
					list.add(getCircleListByCursor(cursor));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogManager.d("CircleListManager", "查询数据失败");
			} finally {
				if (cursor != null)
					cursor.close();
				if (helper != null)
					helper.close();
			}
			return list;
		}
	}

	/**
	 * Returns null when the response's Result is false or the response is null. If an item fails
	 * to parse, the list is partly built and nothing is saved to the database.
	 */
	public static LinkedList<YYCircle> getCircleListFromServer(Context ctx,JSONObject jObject, int ModuleType) {
		
		LinkedList<YYCircle> list = null;
		JSONObject result = null;
		JSONArray jsonArray = null;
		JSONObject jsonObject = null;
		SNSPreferencesManager prefManager = new SNSPreferencesManager(ctx);
		String Msisdn = "";
		Response response = new Response();
		try {
			// When Msisdn is missing it stays "", and that value is still stored with each circle
			// and used to match rows.
			Msisdn = jObject.getString("Msisdn");
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = response.execute(Constants.SNSB_SERVER_DOMAIN + "GetCircles?ModuleType="+ModuleType,jObject);
		try {
			if (result != null) {
				// The UID is saved before Result is checked.
				prefManager.setUID(result.getInt("UID"));
				if(result.getBoolean("Result")){
					list = new LinkedList<YYCircle>();
					jsonArray = result.getJSONArray("Info");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						int id = jsonObject.getInt("CID");
						String Name = jsonObject.getString("CName");
						String Description = jsonObject.getString("Description");
						int UserCount = jsonObject.getInt("UserCount");
						int NoReadCount = jsonObject.getInt("NotLookMsg");
						String ImgUrl = jsonObject.getString("CImgUrl");
						int DefaultCircle = jsonObject.getInt("DefaultCircle");
						// The same key is overwritten for each circle, so only the last one's JSON
						// remains.
						prefManager.savePreference("CIRCLE_JSON", jsonObject.toString());
						list.add(new YYCircle(id, Name, Description,UserCount, NoReadCount, ImgUrl, Msisdn, DefaultCircle));
					}
					// Number of circles written; a non-zero count logs success.
					int resutl = saveCircleListToDB(ctx, list, Msisdn,ModuleType);
					if(resutl!=0){
						LogManager.d("YYCircleListManager", "成功保存圈子数据到数据库中");
					}
				}else{
					LogManager.d("YYCircleListManager", "没有返回值");
					return null;
				}
					
			}else{
				LogManager.d("YYCircleListManager", "获取圈子列表失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	private static ContentValues getCV(YYCircle item) {
		ContentValues cv = new ContentValues();
		cv.put("cid", item.getId());
		cv.put("Msisdn", item.getMsisdn());
		cv.put("cname", item.getCname());
		cv.put("description", item.getDescription());
		cv.put("user_count", item.getUserCount());
		cv.put("img_url", item.getImgurl());
		cv.put("default_circle", item.getDefaultCircle());
		cv.put("no_read_count", item.getNoReadCount());
		return cv;
	}

	/**
	 * Merges the list into the table in one transaction. removeID starts with the cids stored for
	 * this Msisdn; each one the list matches is updated and dropped from removeID, and whatever is
	 * left is deleted. For example, with stored cids 1, 2 and 3 and a list of 2 and 4, it updates
	 * 2, inserts 4, deletes 1 and 3, and returns 2.
	 */
	private static int saveCircleListToDB(Context ctx, LinkedList<YYCircle> list, String Msisdn,int ModuleType) {
		synchronized (dbLock) {
			SQLiteDatabase db = null;
			int result_code = 0;
			DataBaseHelper helper = null;
			String TableName = "t_circles_"+ModuleType;
			try {
				helper = new DataBaseHelper(ctx);
				db = helper.getWritableDatabase();
				db.beginTransaction();
				List<String> removeID = new ArrayList<String>();
				String sql = "select * from "+TableName+" where Msisdn = ?";
				Cursor cursor = db.rawQuery(sql, new String[] { Msisdn });

				if (cursor != null) {
					while (cursor.moveToNext()) {
						removeID.add("" + cursor.getInt(cursor.getColumnIndex("cid")));
					}
					cursor.close();
				}
				for (YYCircle item : list) {
					if (item != null) {
						ContentValues cv = getCV(item);
						if (removeID.contains("" + item.getId())) {
							db.update(TableName, cv, "cid=?",new String[] { "" + item.getId() });
							removeID.remove("" + item.getId());
						} else {
							db.insert(TableName, null, cv);
						}
						result_code++;
					}
				}
				if (removeID != null && removeID.size() > 0)
					for (int i = 0; i < removeID.size(); i++) {
						db.delete(TableName, "cid=?",new String[] { removeID.get(i) });
					}
				// The transaction commits only if this is reached; on an exception endTransaction
				// rolls it back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
				if (helper != null) {
					helper.close();
				}
			}
			return result_code;
		}
	}
	
	/**
	 * Records a circle's newest message id and zeroes its unread count. It returns false only when
	 * the update throws.
	 */
	public static boolean updateCircleMsgId(Context ctx,int cid,int msg_id,int ModuleType){
		DataBaseHelper helper = new DataBaseHelper(ctx);
		try {
			String sql = "update t_circles_"+ModuleType+" set max_msg_id = "+msg_id +",no_read_count=0 where cid = "+cid;
			helper.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(helper!=null)
				helper.close();
		}
		return true;
	}
	
	/**
	 * Returns -1 when no row has this cid or the query fails.
	 */
	public static int getCircleMaxMsgId(Context ctx,int cid,int ModuleType){
		int max_id = -1;
		Cursor cursor = null;
		DataBaseHelper helper = new DataBaseHelper(ctx);
		try {
			String sql = "select * from t_circles_"+ModuleType+" where cid = "+cid;
			cursor = helper.getWritableDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				max_id = cursor.getInt(cursor.getColumnIndex("max_msg_id"));
			}
		} catch (Exception e) {
			LogManager.d("CircleListUI", "获取最大id失败");
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
			if(helper!=null)
				helper.close();
		}
		return max_id;
	}
	
}
