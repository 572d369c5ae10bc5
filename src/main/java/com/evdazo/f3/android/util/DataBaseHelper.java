/*
 * Manages one SQLite file in the app's private files directory, opening it lazily and caching the
 * handle in mDatabase so every read and write helper shares the same connection.
 * getWritableDatabase creates the directory and file itself, then runs onCreate for a newly made
 * file or onUpgrade when the stored version is below DATABASE_VERSION. Fixed tables come from
 * onCreate, while suffixed tables (news, video, weibo, circles, contacts, eca) are created on
 * demand by the create*Table methods. Most query helpers return cursors already moved to the first
 * row, or null when the query throws a RuntimeException.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdazo.f3.android.util.base.LogUtil;

import java.io.File;

public class DataBaseHelper extends SQLiteOpenHelper
{

	/**
	 * Compared with the file's stored user_version; an existing file at version 0 triggers
	 * onUpgrade(db, 0, 1), which runs every "oldVersion < n" block, adding the t_msg and
	 * t_msg_type columns and rebuilding t_com_app.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "f3v22.db";

	/**
	 * Column name used as the key by every table here except the video table, which is keyed by
	 * video_vid.
	 */
	public static final String PRIMARY_ID = "_id";

	/**
	 * Cached handle shared by all helpers; it is reopened by getWritableDatabase whenever it is
	 * null or closed.
	 */
	private SQLiteDatabase mDatabase;

	private Context	context;

	public DataBaseHelper(Context context)
	{
		// The name and version reach the superclass, but the file is actually opened by the
		// overridden getWritableDatabase below.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase()
	{
		// Reads use the same writable connection, so the class holds one handle for both.
		return getWritableDatabase();
	}

	/**
	 * Static, so it serialises directory creation and opening across all instances; the
	 * synchronized methods only lock a single instance.
	 */
	private static Object dbLock = new String("lock");

	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		try
		{
			// Fast path: the cached open handle is reused without touching the file system.
			if (mDatabase != null && mDatabase.isOpen())
			{
				return mDatabase;
			}

			// data db
			File dbAbsoluteDir = getAbsoluteFileDir();
			File dbPath = new File(dbAbsoluteDir.getPath() + "/" + DATABASE_NAME);
			boolean needCreate = false;
			synchronized (dbLock)
			{
				if (!dbAbsoluteDir.exists())
				{
					dbAbsoluteDir.mkdirs();
				}
				// needCreate is set even when createNewFile fails, because openOrCreateDatabase
				// can still create the file.
				if (!dbPath.exists())
				{
					try
					{
						dbPath.createNewFile();
					}
					catch (Exception e)
					{
						LogManager.logEx(e);
						e.printStackTrace();
					}
					needCreate = true;
				}
				try
				{
					mDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

					if (mDatabase != null)
					{
						if (needCreate)
						{
							// The version is stored before onCreate, so later opens see
							// DATABASE_VERSION and skip onUpgrade.
							mDatabase.setVersion(DATABASE_VERSION);
							onCreate(mDatabase);
						}
						else
						{
							// Only upgrades are handled; a stored version equal to or above
							// DATABASE_VERSION opens with no schema change.
							if (mDatabase.getVersion() < DATABASE_VERSION)
								onUpgrade(mDatabase, mDatabase.getVersion(), DATABASE_VERSION);
						}
					}
				}
				catch (Exception e)
				{
					LogManager.logEx(e);
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// If opening threw, this returns whatever mDatabase held before, which is null on a first
		// failed open.
		return mDatabase;
	}

	/**
	 * t_msg.push_id is UNIQUE, so insert() with an existing push_id replaces that message row.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// msg
		db.execSQL("CREATE TABLE t_msg (_id INTEGER PRIMARY KEY," + "msg_id TEXT, push_id TEXT UNIQUE, folder_Name TEXT, url TEXT, type_id TEXT, from_User_id TEXT, to_user_id TEXT, subject TEXT, time INTEGER, try_number INTEGER, size INTEGER, content TEXT, forward_id TEXT, is_private BOOLEAN, is_received BOOLEAN, is_lock BOOLEAN, contact_name TEXT, is_report INTEGER, notify_from TEXT, msg_edit_type INTEGER, attachmentid TEXT, attachments TEXT, remark TEXT, status INTEGER " + ");");

		// msg type
		db.execSQL("CREATE TABLE t_msg_type (_id INTEGER PRIMARY KEY,"
				+ "type_id INTEGER UNIQUE, type_name TEXT, ec_id TEXT, icon_key TEXT, status INTEGER,torder INTEGER,version INTEGER " + ");");

		// Shared with onUpgrade, which calls it again for databases older than version 18.
		createApp(db);
		// log
		db.execSQL("CREATE TABLE t_log (_id INTEGER PRIMARY KEY," + "push_id TEXT, msg_id TEXT, link TEXT, log_type INTEGER, misdn TEXT, view_date INTEGER " + ");");

		// cache
		db.execSQL("CREATE TABLE t_cache (_id INTEGER PRIMARY KEY," + "key TEXT, data BLOB, fuffix TEXT, update_time INTEGER " + ");");

	}

	/**
	 * Uses replace: on a UNIQUE conflict (t_msg.push_id, t_msg_type.type_id, t_com_app.app_id) the
	 * old row is removed and a new one written; returns the new row id, or -1 on failure.
	 */
	public long insert(String tableName, ContentValues contentValues)
	{
		if (mDatabase == null || !mDatabase.isOpen())
		{
			mDatabase = getWritableDatabase();
		}
		return mDatabase.replace(tableName, null, contentValues);
	}

	/**
	 * The suffix yields a separate table set per value, e.g. 7 gives news_catagory_table_7; IF NOT
	 * EXISTS makes repeat calls harmless.
	 */
	public void createNewsTable(int suffix)
	{
		SQLiteDatabase db = getReadableDatabase();

		db.execSQL("CREATE TABLE  IF NOT EXISTS news_catagory_table_" + suffix + " (_id INTEGER PRIMARY KEY ," + "news_catagory_id TEXT UNIQUE"
				+ ", news_catagory_name TEXT, news_order_num INTEGER, news_index_flag BOOLEAN, news_default_flag BOOLEAN" + " );");

		// Articles are unique per (news_msg_id, news_catagory_id), so one article may appear in
		// several categories.
		db.execSQL("CREATE TABLE  IF NOT EXISTS infoa_list_table_" + suffix + " (_id INTEGER PRIMARY KEY ,news_msg_id INTEGER, " + "news_catagory_id INTEGER" + ", news_msg_type TEXT, news_title TEXT, news_summary TEXT,"
				+ " news_icon_file_id TEXT, news_type TEXT, news_order_num INTEGER, news_source TEXT, news_add_time TEXT, news_is_read BOOLEAN, " + " UNIQUE(news_msg_id, news_catagory_id)" + ") ;");

		db.execSQL("CREATE TABLE  IF NOT EXISTS news_content_table_" + suffix + " (_id INTEGER PRIMARY KEY ," + "news_msg_id TEXT,"
				+ " news_title TEXT, news_content TEXT, news_source TEXT, news_add_time TEXT" + " );");
		// This closes the shared mDatabase; the next helper call reopens it because isOpen() is
		// then false.
		db.close();
	}

	/**
	 * Unlike the other create methods, this one leaves the shared handle open.
	 */
	public void createVideoTable(int suffix)
	{
		SQLiteDatabase db = getReadableDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS video_list_table_" + suffix + " (video_vid INTEGER PRIMARY KEY ,video_xpvid TEXT, video_title TEXT, video_size TEXT,"
				+ " video_duration TEXT, video_live_url TEXT, video_vod_url TEXT, video_start_time TEXT, video_end_time TEXT, video_sub_nail TEXT" + ", video_description TEXT, video_msisdn TEXT, video_add_time TEXT" + " );");

	}

	/**
	 * Dropping first means any existing app rows are discarded whenever this runs.
	 */
	public void createApp(SQLiteDatabase db)
	{
		// app
		db.execSQL(" DROP TABLE IF EXISTS t_com_app");
		db.execSQL(" CREATE TABLE t_com_app (_id INTEGER PRIMARY KEY,"
				+ "app_id INTEGER UNIQUE, app_name TEXT, introduce TEXT, ec_id TEXT, icon_key TEXT, status INTEGER,version INTEGER, torder INTEGER, local TEXT, native_type TEXT, interface_url TEXT, moduleid INTEGER, module_type TEXT, url TEXT" + " );");
	}

	public void createWeiboTable(int suffix)
	{
		SQLiteDatabase db = getReadableDatabase();
		// UNIQUE(wb_id) lets insert() replace a post that is stored again.
		db.execSQL(" CREATE TABLE IF NOT EXISTS t_weibo_msg_" + suffix + " (_id INTEGER PRIMARY KEY,"
				+ "wb_id TEXT, user_id TEXT, user_name TEXT, user_icon TEXT, isforward INTEGER, " + "forward_content TEXT, forwardother_content TEXT, original_content TEXT,"
				+ " imgpath_h TEXT, imgpath_m TEXT, imgpath_s TEXT, forward_count INTEGER, " + "comment_count INTEGER, tag INTEGER, wb_time INTEGER, ecid TEXT,"
				+ " remark TEXT, status INTEGER, " + " UNIQUE(wb_id)" + ");");
		db.close();
	}

	public void createSNSTable(int suffix)
	{
		SQLiteDatabase db = getReadableDatabase();
		// 創建圈子表t_circles_
		db.execSQL(" CREATE TABLE  IF NOT EXISTS  t_circles_" + suffix + " (_id INTEGER PRIMARY KEY, " + "cid INTEGER UNIQUE, Msisdn INTEGER, cname TEXT,"
				+ " description TEXT, user_count TEXT, no_read_count TEXT, default_circle INTEGER," + " max_msg_id INTEGER, img_url TEXT" + " );");

		// 創建聯繫人表t_contacts_
		db.execSQL("CREATE TABLE  IF NOT EXISTS t_contacts_" + suffix + " (_id INTEGER PRIMARY KEY," + "uid TEXT, msisdn TEXT, user_name TEXT,"
				+ " user_avatar TEXT, gender TEXT, user_type TEXT, isclientuser TEXT," + " city TEXT, company TEXT, address TEXT," + " position TEXT, qq TEXT, email TEXT" + " );");
		db.close();
	}

	/**
	 * getWritableDatabase leaves the stored version at DATABASE_VERSION (1) whenever it sets it,
	 * so this check is then true and each call drops and recreates the table empty.
	 */
	public void createEcaTable(int suffix)
	{
		SQLiteDatabase db = getReadableDatabase();
		try
		{
			// A failed drop is ignored so the create below still runs.
			if (db.getVersion() < 18)
				db.execSQL("DROP TABLE  IF EXISTS eca_catagory_table_" + suffix);
		}
		catch (SQLException e)
		{
		}

		db.execSQL("CREATE TABLE  IF NOT EXISTS eca_catagory_table_" + suffix + " (_id INTEGER PRIMARY KEY ," + "eca_catagory_id TEXT UNIQUE"
				+ ", eca_parent_id TEXT, eca_catagory_name TEXT, eca_order_num INTEGER,"
				+ " eca_description TEXT, eca_has_img BOOLEAN, eca_icon_url TEXT, eca_default_flag BOOLEAN" + " );");
		db.close();
	}

	@Override
	public synchronized void close()
	{
		// The cached handle is closed explicitly because it was opened outside the superclass.
		if (mDatabase != null)
		{
			mDatabase.close();
		}
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			// Version-specific steps for 3 to 6; each case breaks, and cases 4 and 5 run identical
			// statements.
			switch (oldVersion)
			{
				case 3:
					db.execSQL("drop table t_msg_type");
					db.execSQL(" CREATE TABLE t_msg_type (_id INTEGER PRIMARY KEY,"
							+ "type_id INTEGER, type_name TEXT, ec_id TEXT, icon_key TEXT, status INTEGER,version INTEGER " + ");");

					db.execSQL(" drop table t_log");
					db.execSQL(" CREATE TABLE t_log (_id INTEGER PRIMARY KEY," + "push_id TEXT, link TEXT, log_type INTEGER, misdn TEXT, view_date INTEGER " + ");");
					break;

				case 4:
					db.execSQL("drop table t_log");
					db.execSQL("CREATE TABLE t_log (_id INTEGER PRIMARY KEY," + "push_id TEXT, msg_id TEXT, link TEXT, log_type INTEGER, misdn TEXT, view_date INTEGER " + ");");

					db.execSQL(" alter table t_msg ADD is_report INTEGER; ");
					db.execSQL(" alter table t_msg ADD notify_from TEXT;");
					db.execSQL(" alter table t_msg ADD remark TEXT;");
					break;
				case 5:
					db.execSQL("drop table t_log");
					db.execSQL("CREATE TABLE t_log (_id INTEGER PRIMARY KEY," + "push_id TEXT, msg_id TEXT, link TEXT, log_type INTEGER, misdn TEXT, view_date INTEGER " + ");");

					db.execSQL(" alter table t_msg ADD is_report INTEGER; ");
					db.execSQL(" alter table t_msg ADD notify_from TEXT;");
					db.execSQL(" alter table t_msg ADD remark TEXT;");
					break;
				case 6:
					db.execSQL(" alter table t_msg ADD is_report INTEGER; ");
					db.execSQL(" alter table t_msg ADD notify_from TEXT;");
					db.execSQL(" alter table t_msg ADD remark TEXT;");
					break;
				default:
					break;
			}
			// These cumulative checks run for every older version, so an upgrade from 3 applies
			// all of them after its case.
			if (oldVersion < 8)
			{
				db.execSQL(" alter table t_msg ADD msg_edit_type INTEGER; ");
				db.execSQL(" alter table t_msg ADD attachmentid TEXT; ");
			}
			if (oldVersion < 9)
			{
				db.execSQL(" alter table t_msg ADD attachments TEXT; ");
			}
			if (oldVersion < 10)
			{
				db.execSQL(" alter table t_msg_type ADD torder INTEGER; ");
			}
			if (oldVersion < 18)
			{
				createApp(db);
			}
			// Reached only if every statement succeeds; an SQLException leaves the old version
			// stored, so the next open calls onUpgrade again with the same oldVersion.
			db.setVersion(newVersion);

		}
		catch (SQLException e)
		{
			LogManager.logEx(e);
			LogUtil.e(e.toString());
		}
	}

	/*** 统一获取文件绝对下载路径 ***/
	private File getAbsoluteFileDir()
	{
		// Internal storage from Context.getFilesDir, where the database file is placed.
		return context.getFilesDir();
	}

	public Cursor selectByConditionsAndOrder(String table, String selection, String[] selectionArgs, String order)
	{
		Cursor cursor;
		try
		{
			// Adds "_id DESC" as a tie-break unless the order already mentions _id, e.g. "time
			// ASC" becomes "time ASC,_id DESC" while "_id ASC" is kept.
			cursor = getReadableDatabase().query(table, null, selection, selectionArgs, null, null, order + ((order == null || !order.contains("_id")) ? ",_id DESC" : ""));
			if (cursor != null)
			{
				// Positioned on the first row so callers can read it directly; an empty result
				// still returns a cursor, with moveToFirst having returned false.
				cursor.moveToFirst();
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			// A bad table or column name surfaces as null rather than an exception.
			cursor = null;
		}
		return cursor;
	}

	public void updateItem(String table, String selection, String[] selectionArgs, ContentValues contentValues)
	{
		// The affected-row count from update is discarded.
		getWritableDatabase().update(table, contentValues, selection, selectionArgs);
	}

	public int deleteAll(String table)
	{
		// A null where clause deletes every row; the return is the number deleted.
		return getReadableDatabase().delete(table, null, null);
	}

	public Cursor select(String table)
	{
		// Unlike the other select helpers, the cursor is not moved, so callers must step it
		// themselves.
		return getReadableDatabase().query(table, null, null, null, null, null, "_id DESC");
	}

	public Cursor selectByColumnName(String table, String columnName, String columnValue)
	{
		Cursor cursor;
		try
		{
			// The column name is concatenated into the clause, while the value is bound as an
			// argument.
			cursor = getReadableDatabase().query(table, null, columnName + "=?", new String[] { columnValue }, null, null, "_id DESC");
			if (cursor != null)
			{
				cursor.moveToFirst();
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	public Cursor selectByConditions(String table, String selection, String[] selectionArgs)
	{
		Cursor cursor;
		try
		{
			cursor = getReadableDatabase().query(table, null, selection, selectionArgs, null, null, "_id DESC");
			if (cursor != null)
			{
				cursor.moveToFirst();
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	public Cursor selectByConditions(String table, String[] field, String selection, String[] selectionArgs)
	{
		Cursor cursor;
		try
		{
			// field is the projection; null selects every column.
			cursor = getReadableDatabase().query(table, field, selection, selectionArgs, null, null, "_id DESC");
			if (cursor != null)
			{
				cursor.moveToFirst();
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	public Cursor selectById(String table, int msgId)
	{
		Cursor cursor;
		try
		{
			// The int id is bound as text, e.g. 42 becomes "42" matched against _id.
			cursor = getReadableDatabase().query(table, null, "_id=?", new String[] { Integer.toString(msgId) }, null, null, "_id DESC");
			if (cursor != null)
			{
				cursor.moveToFirst();
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	public void delete(String table, int msgId)
	{
		// Deletes at most one row, since _id is the primary key.
		getWritableDatabase().delete(table, "_id = ?", new String[] { Integer.toString(msgId) });
	}

	public void updateById(String table, int id, ContentValues cv)
	{
		getWritableDatabase().update(table, cv, "_id = ?", new String[] { Integer.toString(id) });
	}

	public void updateColumnValues(String table, int id, String columnName, String value)
	{
		SQLiteDatabase db = getWritableDatabase();
		String _id = Integer.toString(id);
		ContentValues cv = new ContentValues();
		// The value is stored as a string, e.g. column "status" with value "2".
		cv.put(columnName, value);
		db.update(table, cv, "_id = ?", new String[] { _id });
	}
}
