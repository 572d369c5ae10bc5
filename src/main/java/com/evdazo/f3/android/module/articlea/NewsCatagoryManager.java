/*
 * Downloads a module's news categories, stores them in that module's SQLite category table and
 * reads them back ordered by OrderNum. getNewsCategoryFromServer turns the server's Result/Info
 * JSON into beans and passes them to saveNewsCatagoryToDB, which rewrites the table inside one
 * transaction. getNewsCatagoryListFromDB rebuilds beans from the stored rows. The save and the
 * read both synchronize on one static lock, so within the process they never overlap, whatever the
 * module.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsCatagoryManager {
	/**
	 * A string literal is interned, so any other code that locks on the same literal shares this
	 * monitor.
	 */
	private static Object dbLock = "dblock";

	/**
	 * Returns true only when a response arrived, Result is true, every Info entry parsed and the
	 * save committed. Any JSON error is caught and yields false.
	 */
	public static boolean getNewsCategoryFromServer(NewsListUI activity,
			JSONObject jObject, int ModuleType) {

		// Example: ModuleType 4 gives ".../articlea/GetCatagory?ModuleType=4".
		String url = InfobConstants.GET_INFOB_CATAGORY_PATH + "?ModuleType="+ModuleType;
		JSONObject json = null;

		json = new Response().execute(url, jObject);

		if (json != null) {
			try {
				// getBoolean throws when Result is absent or not boolean; the catch below turns
				// that into a false return.
				Boolean isSuccess = json.getBoolean("Result");
				if (isSuccess) {
					List<NewsCategoryBean> categoryList = new ArrayList<NewsCategoryBean>();
					JSONArray info = json.getJSONArray("Info");
					// An empty Info array still reaches the save, which then clears the module's
					// table and stores nothing.
					if (info != null) {
						JSONObject categoryJO;
						for (int i = 0; i < info.length(); i++) {
							categoryJO = info.getJSONObject(i);
							// CategoryID, CategoryName and OrderNum use get methods, so one
							// missing field throws and abandons the whole list. IconUrl and
							// Version use optString and do not throw.
							String catagoryid = categoryJO
									.getString("CategoryID");
							String catagoryname = categoryJO
									.getString("CategoryName");
							int ordernum = categoryJO.getInt("OrderNum");
							String iconUrl = categoryJO
									.optString("IconUrl");
							String version = categoryJO
									.optString("Version");
							NewsCategoryBean categoryBean = new NewsCategoryBean(
									catagoryid, catagoryname, ordernum,
									iconUrl, version);
							categoryList.add(categoryBean);
						}
						return saveNewsCatagoryToDB(activity, categoryList,ModuleType);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Everything runs in one transaction. If any step throws, setTransactionSuccessful is skipped,
	 * endTransaction rolls back, and the table keeps its previous rows.
	 */
	private static boolean saveNewsCatagoryToDB(Context context,
			List<NewsCategoryBean> categoryList, int moduleType) {
		synchronized (dbLock) {
			DataBaseHelper dbHelper = null;
			SQLiteDatabase mDb = null;
			try {
				dbHelper = new DataBaseHelper(context);
				mDb = dbHelper.getWritableDatabase();
				mDb.beginTransaction();
				// The table is emptied first, so after a commit it holds the server's list. The
				// lookups below can then only find a row when the same CategoryID appeared earlier
				// in this same list.
				mDb.execSQL("delete from " + InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType);
				for (NewsCategoryBean category : categoryList) {
					// 先根据categoryId查询，没有就直接存，有就根据version判断，更新
					String sql = "select * from " + InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType
					+ " where " + InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID
							+ " = ?";
					Cursor c = null;
					LogManager.d("EE", "categoryId == " + category.getCategoryID());
					if (mDb.rawQuery(sql, new String[] { category.getCategoryID() }).getCount() == 0) // 没有此id
					{
						// 直接插入
						LogManager.d("EE", "没有此类别，插入");
						ContentValues values = getCV(category);
						mDb.insert(InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType, null, values);
					} else {
						// The ID is already stored, so the code checks whether that row also has
						// the same version; no match means the stored version differs.
						sql = "select * from " + InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType
								+ " where "
								+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID
								+ " = ?"
								+ " and "
								+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_VERSION
								+ " = ?";
						// 不一样,先删除原有的，在添加新的
						c = mDb.rawQuery(sql, new String[] { category.getCategoryID(), category.getVersion() });
						// On a version mismatch, the code deletes the old category row and the
						// list rows of that category, then inserts the new one. A matching version
						// leaves the existing row as it is.
						if (c.getCount() == 0) {
							mDb.execSQL("delete from " + InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType
									+ " where " + InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID
									+ " = ?", new Object[] { category.getCategoryID() });
							mDb.execSQL("delete from " + InfobDababase.INFOB_LIST_TABLE.TABLE_NAME + "_" + moduleType
									+ " where "
									+ InfobDababase.INFOB_LIST_TABLE.INFOB_CATAGORY_ID
									+ " = ?", new Object[] { category.getCategoryID() });

							ContentValues values = getCV(category);
							mDb.insert(
									InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType, null, values);
							LogManager.d("EE", "更新version成功");
						} else {
							LogManager.d("EE", c.getCount() + " 没有更新");
						}
					}
				}

				// Reads the saved IDs back only for debug logging; it does not change the result.
				Cursor c = mDb.query(
						InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType, new String[] { 
							InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID,
						},
						null, null, null, null, null);
				LogManager.d("GG", "cursor.count = " + c.getCount());
				while (c.moveToNext()) {
				LogManager.d(
						
						"GG",
						"categoryid == "
								+ c.getString(c
										.getColumnIndex(
												InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID)
												));
				}

				// Marks the transaction for commit, which endTransaction in the finally block then
				// performs.
				mDb.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mDb != null) {
					// endTransaction must run before close. It commits or rolls back depending on
					// whether setTransactionSuccessful was reached.
					mDb.endTransaction();
					mDb.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}
			}
			return false;
		}

	}

	/*
	 * 从DB中查询新闻栏目列表
	 */
	public static List<NewsCategoryBean> getNewsCatagoryListFromDB(
			Context context, int moduleType) {
		// Returns a list that is never null. It is empty when the table has no rows or the query
		// throws.
		synchronized (dbLock) {
			DataBaseHelper mDbHelper = null;
			Cursor cursor = null;
			List<NewsCategoryBean> mNewsCategoryList = new ArrayList<NewsCategoryBean>();
			try {
				mDbHelper = new DataBaseHelper(context);
				// Ordered by OrderNum descending, so a category with OrderNum 10 comes before one
				// with 3.
				cursor = mDbHelper.selectByConditionsAndOrder(
						InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME + "_" + moduleType, "", null,
						InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ORDER_NUM
								+ " desc");

				// moveToFirst returns false on an empty result, which leaves the list empty.
				if (cursor.moveToFirst()) {
					while (!(cursor.isAfterLast())) {
						mNewsCategoryList.add(getNewsCatagoryByCursor(cursor));
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (mDbHelper != null) {
					mDbHelper.close();
				}
			}
			return mNewsCategoryList;
		}
	}

	/**
	 * Maps the current row to a bean by column name. A read error is logged and the partly filled
	 * bean is still returned; a null cursor yields null.
	 */
	private static NewsCategoryBean getNewsCatagoryByCursor(Cursor cursor) {
		NewsCategoryBean news = null;
		if (cursor != null)
			try {
				news = new NewsCategoryBean();
				news.setCategoryID(cursor.getString(cursor
						.getColumnIndex(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID)));
				news.setCategoryName(cursor.getString(cursor
						.getColumnIndex(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_NAME)));
				news.setOrderNum(cursor.getInt(cursor
						.getColumnIndex(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ORDER_NUM)));
				news.setVersion(cursor.getString(cursor
						.getColumnIndex(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_VERSION)));
				news.setIconUrl(cursor.getString(cursor
						.getColumnIndex(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ICON_URL)));
			} catch (Exception e) {
				e.printStackTrace();
			}

		return news;
	}

	/**
	 * Fields equal to the empty string are left out of the values, so the insert does not set
	 * those columns.
	 */
	private static ContentValues getCV(NewsCategoryBean category) {
		ContentValues values;
		values = new ContentValues();
		if (!"".equals(category.getCategoryID())) {
			values.put(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID,
					category.getCategoryID());
		}
		if (!"".equals(category.getCategoryName())) {
			values.put(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_NAME,
					category.getCategoryName());
		}
		if (!"".equals(category.getOrderNum())) {
			values.put(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ORDER_NUM,
					category.getOrderNum());
		}
		if (!"".equals(category.getVersion())) {
			values.put(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_VERSION,
					category.getVersion());
		}
		if (!"".equals(category.getIconUrl())) {
			values.put(InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ICON_URL,
					category.getIconUrl());
		}
		return values;

	}

}
