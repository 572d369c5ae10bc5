/*
 * Names the columns of the category and news-list tables and creates those tables for one module.
 * Every real table name is a base name plus "_" and the module type, so module 5 uses
 * infobcatagory_table_5 and infob_list_table_new_5. createNewsTable makes both tables when they
 * are missing. It then moves rows from the old-style list table into the new one, drops the old
 * table and closes the database it was given.
 */
package com.evdazo.f3.android.module.articlea;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class InfobDababase {

	/**
	 * 栏目列表
	 */
	public static final class INFOB_CATAGORY_TABLE implements BaseColumns {

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		/**
		 * Base name only; callers add "_" + moduleType, giving each module its own category table.
		 */
		public static final String TABLE_NAME = "infobcatagory_table";
		/**
		 * Created as TEXT UNIQUE, so one module's table cannot hold two rows with the same
		 * category ID.
		 */
		public static final String INFOB_CATAGORY_ID = "infobcatagory_id";// 栏目ID
		public static final String INFOB_CATAGORY_NAME = "infobcatagory_name";// 栏目名
		/**
		 * NewsCatagoryManager sorts on this column descending when reading categories back.
		 */
		public static final String INFOB_ORDER_NUM = "infoborder_num";// 栏目排序号
		/**
		 * NewsCatagoryManager compares this value with the server's version to decide whether a
		 * stored category is replaced.
		 */
		public static final String INFOB_VERSION = "infobcategory_version";// 栏目版本号
		public static final String INFOB_ICON_URL = "infobicon_url";// 栏目icon

	}

	/**
	 * 新闻列表
	 */
	public static final class INFOB_LIST_TABLE implements BaseColumns {

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		public static final String TABLE_NAME = "infob_list_table";
		/**
		 * Current list table; createNewsTable moves rows from TABLE_NAME into it, and here each
		 * pair of message ID and category ID must be unique.
		 */
		public static final String TABLE_NAME_NEW = "infob_list_table_new";
		public static final String INFOB_MSG_ID = "infobmsg_id"; // 服务消息ID
		public static final String INFOB_VERSION_ID = "infobversion_id"; // 更新版本号
		public static final String INFOB_CATAGORY_ID = "infobcatagory_id";// 服务分类
		public static final String INFOB_MSG_TYPE = "infobmsg_type";// 服务消息类型
		public static final String INFOB_TITLE = "infobtitle";// 服务消息标题
		public static final String INFOB_SUMMARY = "infobsummary";// 服务消息摘要
		public static final String INFOB_ICON_FILE_ID = "infobicon_file_id";// 服务消息图片
		public static final String INFOB_ORDER_NUM = "infoborder_num";// 服务消息排序号
		public static final String INFOB_SOURCE = "infobsource";// 服务消息来源
		public static final String INFOB_ADD_TIME = "infobadd_time";// 服务消息更新时间
		public static final String INFOB_IS_READ = "infobis_read";// 是否已读
		public static final String INFOB_LINK_URL = "infobis_link_url";// 链接url
	}

	/**
	 * Needs a writable database and closes mdb before returning, so the caller must not use that
	 * handle afterwards. Repeat calls create nothing new because both CREATE statements use IF NOT
	 * EXISTS.
	 */
	public static void createNewsTable(int moduleType, SQLiteDatabase mdb) {
		// Category table for this module, e.g. "infobcatagory_table_5" when moduleType is 5.
		mdb.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ InfobDababase.INFOB_CATAGORY_TABLE.TABLE_NAME
				+ "_"
				+ moduleType
				+ " ("
				+ InfobDababase.INFOB_CATAGORY_TABLE._ID
				+ " INTEGER PRIMARY KEY ,"
				+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_ID
				+ " TEXT UNIQUE, "
				+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_CATAGORY_NAME
				+ " TEXT, "
				+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ORDER_NUM
				+ " INTEGER, "
				+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_VERSION
				+ " TEXT, "
				+ InfobDababase.INFOB_CATAGORY_TABLE.INFOB_ICON_URL + " TEXT );");

		// The column order here must match the SELECT list below, because the INSERT copies by
		// position without naming target columns.
		mdb.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ InfobDababase.INFOB_LIST_TABLE.TABLE_NAME_NEW
				 + "_" + moduleType + " ("
				+ InfobDababase.INFOB_LIST_TABLE._ID
				+ " INTEGER PRIMARY KEY ,"
				+ InfobDababase.INFOB_LIST_TABLE.INFOB_MSG_ID + " INTEGER, "
				+ InfobDababase.INFOB_LIST_TABLE.INFOB_VERSION_ID + " TEXT, "
				+ InfobDababase.INFOB_LIST_TABLE.INFOB_CATAGORY_ID
				+ " INTEGER, " + InfobDababase.INFOB_LIST_TABLE.INFOB_MSG_TYPE
				+ " TEXT, " + InfobDababase.INFOB_LIST_TABLE.INFOB_TITLE
				+ " TEXT, " + InfobDababase.INFOB_LIST_TABLE.INFOB_SUMMARY
				+ " TEXT, " + InfobDababase.INFOB_LIST_TABLE.INFOB_ICON_FILE_ID
				+ " TEXT, " + InfobDababase.INFOB_LIST_TABLE.INFOB_ORDER_NUM
				+ " INTEGER, " + InfobDababase.INFOB_LIST_TABLE.INFOB_SOURCE
				+ " TEXT, " + InfobDababase.INFOB_LIST_TABLE.INFOB_ADD_TIME
				+ " TEXT, " + InfobDababase.INFOB_LIST_TABLE.INFOB_IS_READ
				+ " BOOLEAN, " + InfobDababase.INFOB_LIST_TABLE.INFOB_LINK_URL
				+ " TEXT, "
				+ " UNIQUE(" + InfobDababase.INFOB_LIST_TABLE.INFOB_MSG_ID + ", "
				+ InfobDababase.INFOB_LIST_TABLE.INFOB_CATAGORY_ID + ")"
				+ ") ;");

		// 以下，兼容旧版本，把老版本的INFOB_LIST_TABLE.TABLE_NAME数据插入到INFOB_LIST_TABLE.TABLE_NAME_NEW
		try {
			// Copies every row of the old table into the new one. If the old table is missing, or
			// a row repeats an existing message/category pair, SQLite rejects the statement and
			// the catch only logs it.
			mdb.execSQL("INSERT INTO "
					+ InfobDababase.INFOB_LIST_TABLE.TABLE_NAME_NEW
					+ "_" + moduleType
					+ " SELECT "
					+ InfobDababase.INFOB_LIST_TABLE._ID + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_MSG_ID + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_VERSION_ID + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_CATAGORY_ID + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_MSG_TYPE + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_TITLE + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_SUMMARY + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_ICON_FILE_ID + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_ORDER_NUM + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_SOURCE + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_ADD_TIME + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_IS_READ + ","
					+ InfobDababase.INFOB_LIST_TABLE.INFOB_LINK_URL + ""
					+ " FROM " + InfobDababase.INFOB_LIST_TABLE.TABLE_NAME + "_" + moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the copy succeeded, so the old table is removed even when its
			// rows were not moved.
			mdb.execSQL("DROP TABLE IF EXISTS "
					+ InfobDababase.INFOB_LIST_TABLE.TABLE_NAME + "_" + moduleType + " ;");
		}
		// Closing here ends the caller's use of this database handle.
		mdb.close();
	}

}
