/*
 * Concrete app database: a process-wide singleton that gives the base helper the schema for five
 * tables and version 7. It wraps execSQL, rawQuery and query so that each calls open() first.
 * Services therefore never open or close the connection themselves, and it stays cached in mDb.
 */
package com.alteria.database;

import android.content.Context;
import android.database.Cursor;

public class GewaraDatabaseHelper extends AbstractDatabaseHelper{

	private static GewaraDatabaseHelper instance = null;
	
	private Context context;
	
	private String databaseName = "Gewara.db";
	private String tag = "Gerawa_database";
	/**
	 * Raising this number makes the base onUpgrade drop every table in dropDBTables and recreate
	 * it, which discards stored data.
	 */
	private int databaseVersion = 7;
	
	private GewaraDatabaseHelper(Context context){
		this.context = context;
	}
	
	@Override
	protected String[] createDBTables() {
		return new String[]{
				"CREATE TABLE IF NOT EXISTS CITY(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"CITYCODE VARCHAR(10),CITYNAME VARHCHAR(20),SHORTNAME VARHCHAR(20),PROVINCENAME VARHCHAR(20))",
				"CREATE TABLE IF NOT EXISTS SEARCHKEY(ID INTEGER PRIMARY KEY AUTOINCREMENT, KEYNAME TEXT)",
				"CREATE TABLE IF NOT EXISTS LOCAL_REMIND(DRAMAID VARCHAR PRIMARY KEY," +
				"MSG VARCHAR, TIME VARCHAR)",
				"CREATE TABLE IF NOT EXISTS DOWNLOAD_TASKS(URL VARCHAR(256) PRIMARY KEY," +
				"PARAM VARCHAR, STATUS INT, DRAMAID VARCHAR, PRIORITY INT, TOTALSIZE BIGINT, DOWNLOADEDSIZE BIGINT, CREATETIME BIGINT)",
				"CREATE TABLE IF NOT EXISTS DOWNLOAD_DRAMA(DRAMAID VARCHAR PRIMARY KEY," +
				"DRAMANAME VARCHAR, LOGO VARCHAR, THEATRENAME VARCHAR, STATUS INT, DOWNLOADEDSIZE BIGINT, TOTALSIZE BIGINT, CREATETIME BIGINT)"
		};
	}
	
	@Override
	protected String[] dropDBTables() {
		// Drops both DOWNLOAD_TASK and DOWNLOAD_TASKS, so a table under either name is removed.
		return new String[]{
			"DROP TABLE IF EXISTS DOWNLOAD_TASK", "DROP TABLE IF EXISTS DOWNLOAD_TASKS",
			"DROP TABLE IF EXISTS CITY", "DROP TABLE IF EXISTS LOCAL_REMIND", "DROP TABLE IF EXISTS SEARCHKEY", 
			"DROP TABLE IF EXISTS DOWNLOAD_DRAMA"
		};
	}

	@Override
	protected String getDatabaseName() {
		return databaseName;
	}

	@Override
	protected int getDatabaseVersion() {
		return databaseVersion;
	}

	@Override
	protected String getTag() {
		return tag;
	}
	
	/**
	 * Created lazily and kept for the life of the process; the Context from the first call is kept
	 * and later contexts are ignored.
	 */
	public static GewaraDatabaseHelper getInstance(Context context){
		if(instance == null){
			instance = new GewaraDatabaseHelper(context);
		}
		return instance;
	}
	
	public void execSQL(String sql, Object[] params){
		open(context);
		mDb.execSQL(sql, params);
	}
	
	/**
	 * params[i] is bound to sqls[i], so params needs at least sqls.length entries. Each statement
	 * runs on its own, outside any transaction.
	 */
	public void execSQL(String[] sqls, Object[][] params){
		if(sqls != null && sqls.length != 0){
			open(context);
			for(int i = 0; i < sqls.length; i++){
				mDb.execSQL(sqls[i], params[i]);
			}
		}
	}
	
	public void execSQL(String sql){
		open(context);
		mDb.execSQL(sql);
	}
	
	/**
	 * Returns null if mDb is still null after open().
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs){
		open(context);
		return mDb == null ? null : mDb.rawQuery(sql, selectionArgs);
	}
	
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, 
			   String groupBy, String having, String orderBy){
		open(context);
		return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
}
