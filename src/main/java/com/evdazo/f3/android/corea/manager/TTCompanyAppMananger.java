/*
 * Stores company apps in the t_com_app table through DataBaseHelper and maps rows back to
 * TTCompanyApp objects through getComAppByCursor. Every method opens its own helper and closes it,
 * along with any cursor, in finally. Inserts, updates and deletes are serialized on one static
 * lock, while reads take no lock. Exceptions are logged, not thrown, so failures show up only as
 * -1, null, or a collection holding whatever was read before the error.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TTCompanyAppMananger {
	/**
	 * A string literal is interned, so any other code synchronizing on the same literal shares
	 * this lock.
	 */
	private static Object dbLock = "dblock";

	/**
	 * save or update the CompanyApp
	 */
	public static long saveCompanyApp(Context context, TTCompanyApp u) {
		synchronized (dbLock) {
			long insertRow = -1;
			DataBaseHelper db = null;
			try {
				if (u != null) {
					db = new DataBaseHelper(context);
					ContentValues content = new ContentValues();
					// Fields left null or zero are not put, so an update leaves those columns as
					// they were; status, torder and moduleid are always written.
					if (u.getId() != 0) {
						content.put("_id", u.getId());
					}
					if (u.getAppId() != 0) {
						content.put("app_id",
								u.getAppId());
					}
					if (u.getAppName() != null) {
						content.put("app_name",
								u.getAppName());
					}
					if (u.getIconKey() != null) {
						content.put("icon_key",
								u.getIconKey());
					}
					if (u.getEcId() != null) {
						content.put("ec_id",
								u.getEcId());
					}

					content.put("status",
							u.getStatus());
					// A version of 0 is still written; only negative versions are skipped.
					if (u.getVersion() >= 0) {
						content.put("version",
								u.getVersion());
					}
					if (u.getIntroduce() != null) {
						content.put("introduce",
								u.getIntroduce());
					}
					if (u.getLocal() != null) {
						content.put("local",
								u.getLocal());
					}
					content.put("torder", u.getOrder());
					if (u.getUrl() != null) {
						content.put("url", u.getUrl());
					}
					if (u.getInterfaceUrl() != null) {
						content.put("interface_url",
								u.getInterfaceUrl());
					}
					if (u.getNativeType() != null) {
						content.put("native_type",
								u.getNativeType());
					}
					content.put("moduleid",
							u.getModuleId());
					if (u.getModuleType() != null) {
						content.put("module_type",
								u.getModuleType());
					}

					// A positive row id means update, and that id is returned. Otherwise the
					// insert result becomes both the return value and the object's id, so a later
					// save of the same object updates that row.
					if (u.getId() > 0) {
						if (db != null) {
							db.updateById("t_com_app",
									u.getId(), content);
						}
						insertRow = u.getId();
					} else {
						insertRow = db.insert("t_com_app",
								content);
						u.setId((int) insertRow);
					}

				}
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null) {
					db.close();
				}
			}

			return insertRow;
		}
	}

	/**
	 * True only when a row with that app id exists and its _id is positive.
	 */
	public static Boolean exsitComApp(Context context, String appId) {
		Boolean flag = false;
		TTCompanyApp app = TTCompanyAppMananger.getComAppByAppId(context,
				appId);
		if (app != null && app.getId() > 0) {
			flag = true;
		}
		return flag;
	}

	public static TTCompanyApp getComAppByAppId(Context context, String appId) {
		TTCompanyApp app = null;
		DataBaseHelper db = null;
		Cursor c = null;
		try {
			db = new DataBaseHelper(context);
			c = db.selectByColumnName("t_com_app",
					"app_id", appId);
			// When several rows share an app id, only the first returned is used.
			if (c.moveToFirst()) {
				app = getComAppByCursor(c);
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return app;
	}

	/**
	 * Reads the cursor's current row without moving it. If a column read throws, the partly filled
	 * object is still returned, not null.
	 */
	public static TTCompanyApp getComAppByCursor(Cursor c) {
		TTCompanyApp app = null;

		if (c != null) {
			try {
				app = new TTCompanyApp();
				app.setId(c.getInt(c
						.getColumnIndex("_id")));
				app.setAppId(c.getInt(c
						.getColumnIndex("app_id")));
				app.setAppName(c.getString(c
						.getColumnIndex("app_name")));
				app.setIconKey(c.getString(c
						.getColumnIndex("icon_key")));
				app.setEcId(c.getString(c
						.getColumnIndex("ec_id")));
				app.setVersion(c.getInt(c
						.getColumnIndex("version")));
				app.setStatus(c.getInt(c
						.getColumnIndex("status")));
				app.setIntroduce(c.getString(c
						.getColumnIndex("introduce")));
				app.setLocal(c.getString(c
						.getColumnIndex("local")));
				app.setOrder(c.getInt(c
						.getColumnIndex("torder")));
				app.setUrl(c.getString(c
						.getColumnIndex("url")));
				app.setInterfaceUrl(c.getString(c
						.getColumnIndex("interface_url")));
				app.setNativeType(c.getString(c
						.getColumnIndex("native_type")));
				app.setModuleId(c.getInt(c
						.getColumnIndex("moduleid")));
				app.setModuleType(c.getString(c
						.getColumnIndex("module_type")));
			} catch (Exception e) {
				LogManager.logEx(e);
			}
		}
		return app;
	}

	/**
	 * get all company Applications
	 * 
	 * @param context
	 * @return
	 */
	public static Hashtable<String, Object> getComAppTable(Context context) {
		Hashtable<String, Object> tabComApp = new Hashtable<String, Object>();
		DataBaseHelper db = null;
		Cursor c = null;
		try {
			db = new DataBaseHelper(context);
			c = db.select("t_com_app");
			// Keys are the app id as a string, the same key getApp builds with "" + appId. A later
			// row with the same app id replaces an earlier one, and an empty table gives an empty
			// map, never null.
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					TTCompanyApp app = getComAppByCursor(c);

					tabComApp.put("" + app.getAppId(), app);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return tabComApp;
	}

	/**
	 * get all company Applications
	 * 
	 * @param context
	 * @return
	 */
	public static List<TTCompanyApp> getComAppList(Context context,
			List<TTCompanyApp> listComApp) {
		if (listComApp == null) {
			listComApp = new ArrayList<TTCompanyApp>();
		}
		DataBaseHelper db = null;
		Cursor c = null;
		try {
			db = new DataBaseHelper(context);
			// Only rows with a positive _id are read, highest torder first. The caller's list is
			// cleared only when at least one row is found, so with no rows it comes back
			// unchanged.
			c = db.selectByConditionsAndOrder("t_com_app",
					"_id" + ">0", null,
					"torder" + " desc");
			if (c.moveToFirst()) {
				listComApp.clear();
				while (!c.isAfterLast()) {
					TTCompanyApp app = getComAppByCursor(c);
					listComApp.add(app);
					c.moveToNext();
				}
			}

		} catch (Exception e) {
			LogManager.logEx(e);
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return listComApp;
	}

	/**
	 * delete company Application by its row id
	 * 
	 * @param context
	 * @param id
	 */
	public static void deleteComApp(Context context, int id) {
		// Shares the lock with saveCompanyApp, so deletes and saves made through this class never
		// overlap.
		synchronized (dbLock) {
			DataBaseHelper db = null;
			try {
				db = new DataBaseHelper(context);
				LogUtil.d("Delete companyApp app : " + id);
				db.delete("t_com_app", id);
			} catch (Exception e) {
				LogManager.logEx(e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

}
