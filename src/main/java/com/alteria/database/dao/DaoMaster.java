/*
 * Defines the greenDAO schema at version 7 for the WalaDraft, Statistics and Drama tables and
 * creates sessions over one open database. createAllTables and dropAllTables run the three DAO
 * table helpers, OpenHelper creates the tables on a fresh database, and the constructor registers
 * the DAO classes whose configurations each new session copies.
 */
package com.alteria.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 7;

	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		WalaDraftDao.createTable(db, ifNotExists);
		StatisticsDao.createTable(db, ifNotExists);
		DramaDao.createTable(db, ifNotExists);
	}

	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		WalaDraftDao.dropTable(db, ifExists);
		StatisticsDao.dropTable(db, ifExists);
		DramaDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			// SQLiteOpenHelper compares SCHEMA_VERSION with the stored version; a higher value
			// triggers onUpgrade, which this abstract class leaves to subclasses.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

	/** Drops all tables on upgrade. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// IF EXISTS keeps a table absent from the old schema from failing the upgrade; every
			// stored row is lost before onCreate rebuilds empty tables.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(WalaDraftDao.class);
		registerDaoClass(StatisticsDao.class);
		registerDaoClass(DramaDao.class);
	}

	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}
