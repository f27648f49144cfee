/*
 * Base class for an app SQLite database. Subclasses supply the table DDL, drop statements, version
 * and log tag, and open() lazily builds an inner SQLiteOpenHelper and caches one writable
 * SQLiteDatabase in mDb. Creating the database runs the subclass DDL and then DaoMaster's tables.
 * An upgrade drops both sets and recreates them, so stored rows are discarded.
 */
package com.alteria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.core.util.AppLog;
import com.alteria.database.dao.DaoMaster;

public abstract class AbstractDatabaseHelper{
	
	public SQLiteDatabase mDb =null;
	protected DatabaseOpenHelper mDbHelper = null;
	
	protected abstract String[] createDBTables();
	
	protected abstract String getDatabaseName();
	
	protected abstract int getDatabaseVersion();
	
	protected abstract String getTag();
	
	protected abstract String[] dropDBTables();
	
	/**
	 * Calling this again reuses the existing helper and connection, so callers can call it before
	 * every statement; synchronized stops two threads from each building a helper.
	 */
	public synchronized void open(Context ctx) {
		if(mDbHelper==null){
			mDbHelper = new DatabaseOpenHelper(ctx);
		}
		if (mDb == null) {
			mDb = mDbHelper.getWritableDatabase();
		}
	}

	/**
	 * Clears mDb so that the next open() gets a fresh writable database from the same helper
	 * object.
	 */
	public void close() {
		if (mDb != null && mDb.isOpen())
			mDb.close();
		mDb = null;
		if(mDbHelper!=null){
			mDbHelper.close();
		}
	}
	
	class DatabaseOpenHelper extends SQLiteOpenHelper{

		public DatabaseOpenHelper(Context context) {
			// The file name is the literal "Gewara.db"; changing getDatabaseVersion() is what
			// makes SQLiteOpenHelper call onUpgrade.
			super(context, "Gewara.db", null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			//数据库创建成功后建库要做的工作
			executeBatch(createDBTables(), db);
			DaoMaster.createAllTables(db, false);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 升级数据库
			AppLog.Log("update", "old" + oldVersion + ", new" + newVersion);
			executeBatch(dropDBTables(), db);
			DaoMaster.dropAllTables(db, true);
			onCreate(db);
		}
		
		/**
		 * Runs all statements in one transaction. If any statement fails, setTransactionSuccessful
		 * is skipped, endTransaction rolls everything back and the error is rethrown as unchecked.
		 * A null array does nothing.
		 */
		private void executeBatch(String[] sqls, SQLiteDatabase db){
			if(sqls!=null){
				db.beginTransaction();
				try{
					for(String sql:sqls)
						db.execSQL(sql);
					db.setTransactionSuccessful();
				}catch(Exception e){
					AppLog.Log(getTag(), "executeBatch failed: " + e);
					throw new RuntimeException(e);
				}
				finally{
					db.endTransaction();
				}
			}
		}
	}
}
