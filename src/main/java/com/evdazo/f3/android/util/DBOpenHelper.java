/*
 * Opens the app's SQLite database SD_VOICE at schema version 1 and creates its four tables the
 * first time the database is made. The four-argument constructor lets a caller choose another name
 * and version; onUpgrade is empty, so raising the version leaves existing tables as they are.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Changing this value makes SQLiteOpenHelper call onUpgrade on databases built with an older
	 * number.
	 */
	private static final int VERSION=1;
	private static final String DBNAME="SD_VOICE";
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DBOpenHelper(Context context){
		super(context,DBNAME,null,VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps these statements harmless if a table is already present; each ID
		// INTEGER PRIMARY KEY aliases SQLite's rowid.
		db.execSQL("CREATE TABLE IF NOT EXISTS star_my_sort(ID INTEGER PRIMARY KEY, sid integer, sortid integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite(ID INTEGER PRIMARY KEY, vid integer, vtitle varchar(50),vtime varchar(20),vcontent varchar(250),vurl varchar(50),vimage varchar(50),time long,vip integer,type integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS music_fav(ID INTEGER PRIMARY KEY, sid integer, mid integer, mname varchar(20),actor varchar(20),count integer,murl varchar(50),mlrc varchar(50),img01 varchar(50),img02 varchar(50),img03 varchar(50),time long,down_status integer,type integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS music_star_title(ID INTEGER PRIMARY KEY, starid integer, starname varchar(20),img01 varchar(50),img02 varchar(50),img03 varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
