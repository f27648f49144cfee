/*
 * Maps Statistics entities to the STATISTICS table for greenDAO: nine nullable TEXT columns and no
 * primary key, so the key type is Void. Properties gives each column an ordinal, and that ordinal
 * fixes both the 1-based bind position in bindValues (ordinal plus one) and the cursor column read
 * by the readEntity methods (offset plus ordinal). DaoMaster calls createTable and dropTable when
 * the schema is built or rebuilt.
 */
package com.alteria.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class StatisticsDao extends AbstractDao<Statistics, Void> {

	public static final String TABLENAME = "STATISTICS";

	/**
	 * Properties of entity Statistics.
	 */
	public static class Properties {
		/**
		 * Arguments are ordinal, Java type, property name, whether it is the primary key (false
		 * for all nine) and column name; ordinals must stay in step with the column order in
		 * createTable.
		 */
		public final static Property Sid = new Property(0, String.class, "sid", false,
				"SID");
		public final static Property Ip = new Property(1, String.class, "ip", false,
				"IP");
		public final static Property Url = new Property(2, String.class, "url", false,
				"URL");
		public final static Property Status = new Property(3, String.class,
				"status", false, "STATUS");
		public final static Property Error = new Property(4, String.class,
				"error", false, "ERROR");
		public final static Property Calldate = new Property(5, String.class,
				"calldate", false, "CALLDATE");
		public final static Property Deviceid = new Property(6, String.class,
				"deviceid", false, "DEVICEID");
		public final static Property Time = new Property(7, String.class, "time",
				false, "TIME");
		public final static Property Forurl = new Property(8, String.class,
				"forurl", false, "FORURL");
	}

	public StatisticsDao(DaoConfig config) {
		super(config);
	}

	public StatisticsDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS 'STATISTICS', so
		// running it where the table already exists does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'STATISTICS' (" + //
				"'SID' TEXT," + // 0: sid
				"'IP' TEXT," + // 1: ip
				"'URL' TEXT," + // 2: url
				"'STATUS' TEXT," + // 3: status
				"'ERROR' TEXT," + // 4: error
				"'CALLDATE' TEXT," + // 5: calldate
				"'DEVICEID' TEXT," + // 6: deviceid
				"'TIME' TEXT," + // 7: time
				"'FORURL' TEXT);"); // 8: forurl
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'STATISTICS'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Statistics entity) {
		// Clearing first matters because null fields are skipped below; without it a reused
		// compiled statement would keep the previous entity's value in that slot instead of NULL.
		stmt.clearBindings();

		String sid = entity.getSid();
		if (sid != null) {
			stmt.bindString(1, sid);
		}

		String ip = entity.getIp();
		if (ip != null) {
			stmt.bindString(2, ip);
		}

		String url = entity.getUrl();
		if (url != null) {
			stmt.bindString(3, url);
		}

		String status = entity.getStatus();
		if (status != null) {
			stmt.bindString(4, status);
		}

		String error = entity.getError();
		if (error != null) {
			stmt.bindString(5, error);
		}

		String calldate = entity.getCalldate();
		if (calldate != null) {
			stmt.bindString(6, calldate);
		}

		String deviceid = entity.getDeviceid();
		if (deviceid != null) {
			stmt.bindString(7, deviceid);
		}

		String time = entity.getTime();
		if (time != null) {
			stmt.bindString(8, time);
		}

		String forurl = entity.getForurl();
		if (forurl != null) {
			// Worked example: forurl has ordinal 8, so it binds at position 9 and is read back
			// from offset + 8.
			stmt.bindString(9, forurl);
		}
	}

	/**
	 * There is no key column, so readKey, getKey and updateKeyAfterInsert all return null and the
	 * row id from an insert is not stored on the entity.
	 */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		return null;
	}

	@Override
	public Statistics readEntity(Cursor cursor, int offset) {
		// Each column is tested with isNull first so NULL columns become null fields; offset is
		// where this entity's columns start in the cursor row.
		Statistics entity = new Statistics( //
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sid
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ip
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // error
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // calldate
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceid
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // time
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // forurl
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Statistics entity, int offset) {
		// Fills an existing entity in place with the same offsets and null handling as the
		// readEntity above.
		entity.setSid(cursor.isNull(offset + 0) ? null : cursor
				.getString(offset + 0));
		entity.setIp(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
		entity.setUrl(cursor.isNull(offset + 2) ? null : cursor
				.getString(offset + 2));
		entity.setStatus(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setError(cursor.isNull(offset + 4) ? null : cursor
				.getString(offset + 4));
		entity.setCalldate(cursor.isNull(offset + 5) ? null : cursor
				.getString(offset + 5));
		entity.setDeviceid(cursor.isNull(offset + 6) ? null : cursor
				.getString(offset + 6));
		entity.setTime(cursor.isNull(offset + 7) ? null : cursor
				.getString(offset + 7));
		entity.setForurl(cursor.isNull(offset + 8) ? null : cursor
				.getString(offset + 8));
	}

	@Override
	protected Void updateKeyAfterInsert(Statistics entity, long rowId) {
		return null;
	}

	@Override
	public Void getKey(Statistics entity) {
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
