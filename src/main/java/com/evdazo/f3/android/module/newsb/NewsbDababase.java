/*
 * Defines the table and column names for a news module's SQLite storage, grouped by table:
 * categories, list items and carousel items. It also provides a migration routine that builds one
 * set of tables per module, each name suffixed with "_" plus the module index. The routine creates
 * the category table and the "_new" list and carousel tables. It then copies rows out of the old
 * list and carousel tables and drops those old tables whether or not the copy worked. Finally it
 * closes the database handle it was given.
 */
package com.evdazo.f3.android.module.newsb;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 新闻报接口类
 */
public class NewsbDababase {
	/**
	 * Inherits _ID from BaseColumns, which createNewsTable uses as the INTEGER PRIMARY KEY of each
	 * table.
	 */
	public static final class NEWSB_CATAGORY_TABLE implements BaseColumns{
		public static final String TABLE_NAME="newsb_catagory_table";
		public static final String NEWSB_CATAGORY_ID="catagory_id";
		public static final String NEWSB_ORDER_NUM="order_num";
		public static final String NEWSB_CATAGORY_NAME="catagory_name";
		
		public static final String DEFAULT_SORT_ORDER="_id DESC";
	}
	
	public static final class NEWSB_LIST_TABLE implements BaseColumns{
		public static final String TABLE_NAME="newsb_list_table";
		/**
		 * createNewsTable creates and fills the TABLE_NAME_NEW table, while the TABLE_NAME table
		 * is only read from and then dropped.
		 */
		public static final String TABLE_NAME_NEW="newsb_list_table_new";
		public static final String NEWSB_MSG_ID="msg_id";
		//栏目ID
		public static final String NEWSB_CATAGORY_ID="catagory_id";
		
		public static final String NEWSB_ORDER_NUM="order_num";
		
		public static final String NEWSB_TITLE="title";
		
		public static final String NEWSB_SOURCE="source";
		
		public static final String NEWSB_ADD_TIME="add_time";
		
		public static final String NEWSB_ICON_URL="icon_url";
		
		public static final String NEWSB_IS_READ="is_read";
		//点击跳转URL
		public static final String NEWSB_LINK_URL="link_url";
		
		
		public static final String DEFAULT_SORT_ORDER="_id DESC";
	}
	
	public static final class NEWSB_CAROUSEL_TABLE implements BaseColumns{
		
		public static final String TABLE_NAME="newsb_carousel_table";
		public static final String TABLE_NAME_NEW="newsb_carousel_table_new";
		
		public static final String NEWSB_MSG_ID="msg_id";
		
		/**
		 * This column is spelled "category_id", unlike the "catagory_id" of the other two tables,
		 * so carousel queries must use this constant.
		 */
		public static final String NEWSB_CATEGORY_ID="category_id";
		
		public static final String NEWSB_CAROUSEL_URL="carousel_url";
		
		public static final String NEWSB_ORDER_NUM="order_num";
		
		//点击跳转URL
		public static final String NEWSB_LINK_URL="link_url";
		
		public static final String NEWSB_TITLE="title";
		
		public static final String DEFAULT_SORT_ORDER="_id DESC";
	}
	
	/**
	 * 检查表结构发生变化后的处理：建新表，迁移旧表数据后删除旧表
	 * @param index  模块索引
	 * @param db  SQLiteDatabase
	 */
	public static void createNewsTable(int index, SQLiteDatabase db)
	{
		
		// For index 3 this builds "newsb_catagory_table_3". catagory_id is UNIQUE, and IF NOT
		// EXISTS makes a repeat call leave an existing table untouched.
		String sql = "CREATE TABLE  IF NOT EXISTS "+NEWSB_CATAGORY_TABLE.TABLE_NAME+""+"_"+index+" " +
				"("+NEWSB_CATAGORY_TABLE._ID +" INTEGER PRIMARY KEY ,"+NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_ID+
				" INTEGER UNIQUE, "+NEWSB_CATAGORY_TABLE.NEWSB_CATAGORY_NAME+" TEXT, "
				+NEWSB_CATAGORY_TABLE.NEWSB_ORDER_NUM+" INTEGER );";
		db.execSQL(sql);
		
		sql = "CREATE TABLE  IF NOT EXISTS "+NEWSB_CAROUSEL_TABLE.TABLE_NAME_NEW+""+"_"+index+" (" +
				NEWSB_CAROUSEL_TABLE._ID+" INTEGER PRIMARY KEY ," +
				NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID+" INTEGER, "+
				NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID+" INTEGER , "+
						 NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL+" TEXT, "
						 +NEWSB_CAROUSEL_TABLE.NEWSB_TITLE+" TEXT, "
						+NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL+" TEXT, "
						 +NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM+" INTEGER );";
		db.execSQL(sql);
		// UNIQUE(msg_id, catagory_id) lets one message appear under several categories, but only
		// once within each category.
		sql = "CREATE TABLE  IF NOT EXISTS "+NEWSB_LIST_TABLE.TABLE_NAME_NEW+""+"_"+index+" (" +
				NEWSB_LIST_TABLE._ID+" INTEGER PRIMARY KEY ," +
				NEWSB_LIST_TABLE.NEWSB_MSG_ID+" INTEGER, "+NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID+" INTEGER, "+
						 NEWSB_LIST_TABLE.NEWSB_TITLE+" TEXT, "+
                        NEWSB_LIST_TABLE.NEWSB_ICON_URL + " TEXT, "+
						NEWSB_LIST_TABLE.NEWSB_ORDER_NUM+" INTEGER, "+
                        NEWSB_LIST_TABLE.NEWSB_SOURCE + " TEXT, "+
                        NEWSB_LIST_TABLE.NEWSB_ADD_TIME + " TEXT, "+
                        		NEWSB_LIST_TABLE.NEWSB_IS_READ+" BOOLEAN, " 
                        		+NEWSB_LIST_TABLE.NEWSB_LINK_URL+" TEXT, "
                        		+" UNIQUE("+NEWSB_LIST_TABLE.NEWSB_MSG_ID+", "
                        		+NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID
                        		+")) ;";
		db.execSQL(sql);
		try
		{
			// INSERT ... SELECT matches columns by position, so this SELECT list must keep the
			// same order as the CREATE statement above. A missing old table or column, or a
			// duplicate (msg_id, catagory_id) pair, makes execSQL throw.
			sql = "INSERT INTO "+ NEWSB_LIST_TABLE.TABLE_NAME_NEW+""+"_"+index
            +" SELECT"
            +" "+NEWSB_LIST_TABLE._ID + ","
            +NEWSB_LIST_TABLE.NEWSB_MSG_ID+","
            +NEWSB_LIST_TABLE.NEWSB_CATAGORY_ID+","
            +NEWSB_LIST_TABLE.NEWSB_TITLE+","
            +NEWSB_LIST_TABLE.NEWSB_ICON_URL+","
            +NEWSB_LIST_TABLE.NEWSB_ORDER_NUM+","
            +NEWSB_LIST_TABLE.NEWSB_SOURCE+","
            +NEWSB_LIST_TABLE.NEWSB_ADD_TIME+","
            +NEWSB_LIST_TABLE.NEWSB_IS_READ+","
            +NEWSB_LIST_TABLE.NEWSB_LINK_URL            
            +" FROM "+ NEWSB_LIST_TABLE.TABLE_NAME+""+"_"+index;
	        db.execSQL(sql);
	        
	        // This is in the same try as the list copy, so it is skipped when the list copy
	        // throws.
	        sql = "INSERT INTO "+NEWSB_CAROUSEL_TABLE.TABLE_NAME_NEW+""+"_"+index
	            +" SELECT"
	            +" "+NEWSB_CAROUSEL_TABLE._ID + ","
	            +NEWSB_CAROUSEL_TABLE.NEWSB_CATEGORY_ID+","
	            +NEWSB_CAROUSEL_TABLE.NEWSB_MSG_ID+","
	            +NEWSB_CAROUSEL_TABLE.NEWSB_CAROUSEL_URL+","
	            +NEWSB_CAROUSEL_TABLE.NEWSB_TITLE+","
	            +NEWSB_CAROUSEL_TABLE.NEWSB_LINK_URL+","
	            +NEWSB_CAROUSEL_TABLE.NEWSB_ORDER_NUM
	            +" FROM "+NEWSB_CAROUSEL_TABLE.TABLE_NAME+""+"_"+index;
	           db.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs even after a failed copy, so any old rows that were not copied are gone once
			// the tables are dropped.
			sql = "DROP TABLE IF EXISTS "+NEWSB_LIST_TABLE.TABLE_NAME+""+"_"+index+" ;";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS "+NEWSB_CAROUSEL_TABLE.TABLE_NAME+""+"_"+index+" ;";
			db.execSQL(sql);
		}
		// Closes the caller's handle, so db must not be used after this returns unless it is
		// reopened.
		db.close();
	}
}
