/*
 * Downloads a module's category tree from the server and mirrors it into a per-module SQLite
 * table. The table is named eca_catagory_table_ plus the module type. The list queries read that
 * table by parent ID, and getFistCategoryList asks for parent ID 0. A server fetch replaces the
 * whole table in one transaction and records in preferences whether the module's categories have
 * images. Reads and the replace both synchronize on dbLock, so within this class a query and a
 * replace never overlap.
 */
package com.evdazo.f3.android.module.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaCategoryManager {
	
	/**
	 * Shared monitor for every table read and write in this class.
	 */
	private static Object dbLock = "dblock";
	
	/**
	 * Returns the parsed list even if saving it fails. On no reply or a false Result the list is
	 * empty, and after an error it may be partial.
	 */
	public static List<EcaCategoryBean> getCategoryFromServer(
			Context context, JSONObject postInfo, int moudleType) {
		
		List<EcaCategoryBean> categoryList = new ArrayList<EcaCategoryBean>();
		
		try {
			
			JSONObject returnInfo = new Response().execute(Constants.GET_ECA_CATAGORY_PATH + "?ModuleType=" + moudleType, postInfo);
			if (returnInfo != null) {
				boolean isRet = returnInfo.getBoolean("Result");
				if (isRet) {
					PreferencesManager p=new PreferencesManager(context);
					// The key is built from the module type; for example, type 3 gives
					// 609710_Eca_category_3_has_img.
					p.savePreference("609710_Eca_category_"+moudleType+"_has_img", returnInfo.getBoolean("HasImage"));
					
					JSONArray jsonArray = returnInfo.getJSONArray("Info");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						String id = jsonObj.getString("CategoryID");
						String name = jsonObj.getString("CategoryName");
						int parentID = jsonObj.getInt("ParentID");
						int orderNum = jsonObj.getInt("OrderNum");
						String descript = jsonObj.getString("Description");
						String iconUrl = jsonObj.getString("IconUrl");
						categoryList.add(new EcaCategoryBean(true, id, name, parentID, orderNum, descript, iconUrl));
					}
					// The module type as a string forms the table suffix, matching the funID the
					// list queries take.
					int saveCount = saveCategoryListToDB(context, categoryList, ""+moudleType);
					if (saveCount == 0) {
					} else {
					}
				} else {
					LogManager.d("EcaCategoryManager", "服务器没有返回数据！！！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return categoryList;
	}
	
	public static List<EcaCategoryBean> getFistCategoryList(Context context, String funID) {
		return getCategoryList(context, funID, 0);
	}
	
	public static List<EcaCategoryBean> getSecondCategoryList(Context context, String funID, int parentID) {
		return getCategoryList(context, funID, parentID);
	}
	
	/**
	 * Returns the children of parentID, highest eca_order_num first. The result is null only if
	 * creating the helper throws; after a later error it holds whatever rows were read.
	 */
	public static List<EcaCategoryBean> getCategoryList(Context context, String funID, int parentID) {
		synchronized (dbLock) {
			List<EcaCategoryBean> categoryList = null;
			DataBaseHelper d = null;
			Cursor cursor = null;
			try {
				d = new DataBaseHelper(context); 
				categoryList = new ArrayList<EcaCategoryBean>();
				String sql = "eca_parent_id=?";
				cursor = d.selectByConditionsAndOrder("eca_catagory_table_" + funID, sql, new String[]{String.valueOf(parentID)}, "eca_order_num desc"); 
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()){
						EcaCategoryBean categoryItem = getEcaCatagoryByCursor(cursor);
						categoryList.add(categoryItem);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
			} finally {
				// Closing in finally releases the cursor and the helper even when the query fails.
				if (cursor != null) {
						cursor.close();
				}
					
				if (d != null) {
					d.close();
				}
			}
			return categoryList;
		}
	}
	
	/**
	 * Maps one row by column name, and a nonzero eca_has_img turns showImg on. A read error
	 * returns the partly filled bean instead of throwing.
	 */
	private static EcaCategoryBean getEcaCatagoryByCursor(Cursor cursor) {
		EcaCategoryBean categoryItem = null;
		try {
			if (cursor != null) {
				categoryItem = new EcaCategoryBean();
				String id = cursor.getString(cursor.getColumnIndex("eca_catagory_id"));
				categoryItem.setCategoryID(id);
				
				String name = cursor.getString(cursor.getColumnIndex("eca_catagory_name"));
				categoryItem.setCategoryName(name);
				
				int orderNum = cursor.getInt(cursor.getColumnIndex("eca_order_num"));
				categoryItem.setOrderNum(orderNum);
				
				String descript = cursor.getString(cursor.getColumnIndex("eca_description"));
				categoryItem.setDescription(descript);
				
				int parentID = cursor.getInt(cursor.getColumnIndex("eca_parent_id"));
				categoryItem.setParentID(parentID);
				
				int hasImg = cursor.getInt(cursor.getColumnIndex("eca_has_img"));
				if (hasImg > 0) {
					categoryItem.setShowImg(true);
				} else {
					categoryItem.setShowImg(false);
				}
				
				String iconUrl = cursor.getString(cursor.getColumnIndex("eca_icon_url"));
				categoryItem.setIconUrl(iconUrl);
			}
		} catch (Exception e) {
		}
		return categoryItem;
	}
	
	/**
	 * Deletes every row and inserts the list inside one transaction, so readers see either the old
	 * set or the new one. Null beans are skipped. The count is the number of insert calls, or 0 if
	 * anything throws; then the transaction is not marked successful and is rolled back.
	 */
	private static int saveCategoryListToDB(Context context, List<EcaCategoryBean> list, String funID) {
		synchronized (dbLock) {
			DataBaseHelper d = null;
			SQLiteDatabase db = null;
			int itemCount = 0;
			try {
				d = new DataBaseHelper(context); 
				db = d.getWritableDatabase();
		        db.beginTransaction();
		        db.delete("eca_catagory_table_" + funID, null, null);
				for (EcaCategoryBean bean : list) {
					if (bean != null) {
						ContentValues cv =getCV(bean);
				         
						db.insert("eca_catagory_table_" + funID, null, cv);
						itemCount++;
					}
				}
			    db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				itemCount = 0;
			} finally {
				if (db != null) {
					// endTransaction must come before close. Without setTransactionSuccessful it
					// also undoes the delete, keeping the old rows.
					db.endTransaction();
					db.close();
				}
				if (d != null) {
					d.close();
				}
			}
			return itemCount;
		}
	}

	// Builds the column values of a category row.
	private static ContentValues getCV(EcaCategoryBean bean){
		  ContentValues cv = new ContentValues();
		  cv.put("eca_catagory_id", bean.getCategoryID());
		  cv.put("eca_catagory_name", bean.getCategoryName());
		  cv.put("eca_parent_id", bean.getParentID());
		  cv.put("eca_order_num", bean.getOrderNum());
		  cv.put("eca_description", bean.getDescription());
		  cv.put("eca_icon_url", bean.getIconUrl());
		return cv;
	}
}
