/*
 * Persists download tasks and the dramas that group them in the DOWNLOAD_TASKS and DOWNLOAD_DRAMA
 * tables, through the shared GewaraDatabaseHelper. Enums are stored as ordinals and task params as
 * the string from tranToString. The createTaskData and createDrama readers reverse both, looking
 * up columns by name. The upsert methods first look a row up by its key, which also opens the
 * connection, and then either insert or update through the helper's mDb directly. Tasks are keyed
 * by URL and dramas by DRAMAID, and both are primary keys.
 */
package com.alteria.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alteria.model.DownloadDrama;
import com.alteria.model.DownloadTaskData;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadConstants.DownloadPriority;
import unnamed.DownloadConstants.DownloadState;

public class DownloadService implements BaseService<DownloadTaskData>{
	
	private GewaraDatabaseHelper mHelper;
	
	public DownloadService(Context context) {
		mHelper = GewaraDatabaseHelper.getInstance(context);
	}

	/**
	 * CREATETIME is stamped with the current time and sets the newest-first order of findAll.
	 * Because URL is the primary key, saving a url that already exists makes execSQL throw, so use
	 * update when a task may already be stored.
	 */
	public void save(DownloadTaskData task) {
		mHelper.execSQL("INSERT INTO DOWNLOAD_TASKS" +
				"(URL,PARAM,STATUS,PRIORITY,DRAMAID, TOTALSIZE, DOWNLOADEDSIZE, CREATETIME)" +
				" VALUES(?,?,?,?,?,?,?,?)", new Object[]{task.url, 
					task.params.tranToString(), task.status.ordinal(), task.priority.ordinal(), 
					task.dramaid, task.totalSize, task.downloadedSize,
					System.currentTimeMillis()});
	}
	
	/**
	 * Upserts by url; the find call opens mDb before it is used below. CREATETIME is not touched,
	 * so an updated task keeps its place in the order of findAll.
	 */
	public void update(DownloadTaskData task) {
		DownloadTaskData temp = find(task.url);
		if(temp == null){
			this.save(task);
		}else{
			SQLiteDatabase db = null;
			try{
				ContentValues values = new ContentValues();
				values.put("param", task.params.tranToString());
				values.put("totalSize", task.totalSize);
				values.put("DRAMAID", task.dramaid);
				values.put("DOWNLOADEDSIZE", task.downloadedSize);
				values.put("status", task.status.ordinal());
				values.put("priority", task.priority.ordinal());
				mHelper.mDb.update("DOWNLOAD_TASKS", values, "url=?", new String[]{task.url});
			}finally{
				if(db != null)
					db.close();
			}
		}
	}
	
	public void update(String url, String phone){
		
	}

	public void delete(Integer id){
		
	}

	/**
	 * Removes only the task row; the drama row lives in its own table.
	 */
	public void delete(String url){
		mHelper.execSQL("delete from DOWNLOAD_TASKS where url =?", new String[]{url});
	}
	
	/**
	 * Only the drama row is removed; DOWNLOAD_TASKS rows with this DRAMAID stay until each is
	 * deleted by its url.
	 */
	public void deleteDrama(String dramaid){
		mHelper.execSQL("delete from DOWNLOAD_DRAMA where DRAMAID =?", new String[]{dramaid});
	}

	public DownloadTaskData find(Integer id){
		return null;
	}

	/**
	 * Returns the single row for this primary-key url, or null. The finally block closes the
	 * cursor even on the early return.
	 */
	public DownloadTaskData find(String url){
		Cursor cursor = mHelper.rawQuery("select * from DOWNLOAD_TASKS where url=?", new String[]{url});
		try{
			if(cursor != null && cursor.moveToFirst()){
				return createTaskData(cursor);
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return null;
	}

	public int getCount() {
		return 0;
	}
	
	public List<DownloadTaskData> getData(long from, long offset, String cond) {
		return null;
	}

	public List<DownloadTaskData> getAllData() {
		return null;
	}
	
	/**
	 * Lists tasks newest first and yields an empty list when there are no rows. Null comes back
	 * only if the cursor is null or a read throws; the exception is printed, not passed on.
	 */
	public List<DownloadTaskData> findAll() {
		Cursor cursor = null;
		try{
			String sql = String.format("select * from DOWNLOAD_TASKS order by createTime desc");
			cursor = mHelper.rawQuery(sql, null);
			if(cursor != null){
				ArrayList<DownloadTaskData> list = new ArrayList<DownloadTaskData>();
				while(cursor.moveToNext()){
					DownloadTaskData task = createTaskData(cursor);
					list.add(task);
				}
				return list;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Same contract as findAll, but for the tasks of one drama and with no ORDER BY.
	 */
	public List<DownloadTaskData> findByDramaid(String dramaid) {
		Cursor cursor = null;
		try{
			String sql = String.format("select * from DOWNLOAD_TASKS where DRAMAID=?");
			cursor = mHelper.rawQuery(sql, new String[]{dramaid});
			if(cursor != null){
				ArrayList<DownloadTaskData> list = new ArrayList<DownloadTaskData>();
				while(cursor.moveToNext()){
					DownloadTaskData task = createTaskData(cursor);
					list.add(task);
				}
				return list;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Same contract as findAll, applied to DOWNLOAD_DRAMA, newest first.
	 */
	public List<DownloadDrama> findAllDrama() {
		Cursor cursor = null;
		try{
			String sql = String.format("select * from DOWNLOAD_DRAMA order by createTime desc");
			cursor = mHelper.rawQuery(sql, null);
			if(cursor != null){
				ArrayList<DownloadDrama> list = new ArrayList<DownloadDrama>();
				while(cursor.moveToNext()){
					DownloadDrama drama = createDrama(cursor);
					list.add(drama);
				}
				return list;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	public DownloadDrama findDrama(String dramaid) {
		Cursor cursor = mHelper.rawQuery("select * from DOWNLOAD_DRAMA where DRAMAID=?", new String[]{dramaid});
		try{
			if(cursor != null && cursor.moveToFirst()){
				DownloadDrama drama = createDrama(cursor);
				return drama;
			}
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * Updates an existing drama only and returns null if there is none. STATUS is always written,
	 * but DOWNLOADEDSIZE only for a positive size, so size 0 with a new state changes just the
	 * status. The returned object carries the new status but the downloadedSize read before the
	 * update.
	 */
	public DownloadDrama updataDrama(String dramaid, long size, DownloadState state) {
		DownloadDrama drama = findDrama(dramaid);
		if(drama != null){
			SQLiteDatabase db = null;
			try{
				ContentValues values = new ContentValues();
				if (size > 0) {
					values.put("DOWNLOADEDSIZE", size);
				}
				drama.status = state;
				values.put("STATUS", drama.status.ordinal());
				mHelper.mDb.update("DOWNLOAD_DRAMA", values, "DRAMAID=?", new String[]{drama.dramaid});
				return drama;
			}finally{
				if(db != null)
					db.close();
			}
		}
		return null;
	}
	
	/**
	 * Upserts by dramaid. An existing row gets the new sizes and status, while its name, theatre,
	 * logo and CREATETIME stay as first saved.
	 */
	public void updataDrama(DownloadDrama drama) {
		DownloadDrama temp = findDrama(drama.dramaid);
		if(temp == null){
			this.saveDrama(drama);
		}else{
			SQLiteDatabase db = null;
			try{
				ContentValues values = new ContentValues();
				values.put("DOWNLOADEDSIZE", drama.downloadedSize);
				values.put("STATUS", drama.status.ordinal());
				values.put("TOTALSIZE", drama.totalSize);
				mHelper.mDb.update("DOWNLOAD_DRAMA", values, "DRAMAID=?", new String[]{drama.dramaid});
			}finally{
				if(db != null)
					db.close();
			}
		}
	}
	
	public void saveDrama(DownloadDrama drama) {
		mHelper.execSQL("INSERT INTO DOWNLOAD_DRAMA" +
				"(DRAMAID, DRAMANAME, STATUS, THEATRENAME, LOGO, TOTALSIZE, DOWNLOADEDSIZE, CREATETIME)" +
				" VALUES(?,?,?,?,?,?,?,?)", new Object[]{drama.dramaid, drama.dramaname,
				drama.status.ordinal(), drama.theatrename, drama.logo, 
				drama.totalSize, drama.downloadedSize, System.currentTimeMillis()});
	}
	
	/**
	 * Columns are found by name, so their order does not matter. The enum lookups assume the
	 * stored ordinals still match the current DownloadState and DownloadPriority order, and an
	 * ordinal past the end throws ArrayIndexOutOfBoundsException.
	 */
	private DownloadTaskData createTaskData(Cursor cursor){
		DownloadTaskData task = new DownloadTaskData();
		task.url = cursor.getString(cursor.getColumnIndex("URL"));
		String param = cursor.getString(cursor.getColumnIndex("PARAM"));
		task.params.restoreFromString(param);
		task.totalSize = cursor.getLong(cursor.getColumnIndex("TOTALSIZE"));
		task.downloadedSize = cursor.getLong(cursor.getColumnIndex("DOWNLOADEDSIZE"));
		task.dramaid = cursor.getString(cursor.getColumnIndex("DRAMAID"));
		task.status = DownloadState.values()[cursor.getInt(cursor.getColumnIndex("STATUS"))];
		int index = cursor.getColumnIndex("PRIORITY");
		// 旧表可能没有PRIORITY列，此时取默认优先级
		DownloadPriority i = index >= 0 
				? DownloadPriority.values()[cursor.getInt(index)]
				: DownloadPriority.NORMAL;
		task.priority = i;
		task.createTime = cursor.getLong(cursor.getColumnIndex("CREATETIME"));
		return task;
	}
	
	/**
	 * Uses the same name-based mapping as createTaskData, and the same ordinal rule for STATUS.
	 */
	private DownloadDrama createDrama(Cursor cursor){
		DownloadDrama drama = new DownloadDrama();
		drama.dramaid = cursor.getString(cursor.getColumnIndex("DRAMAID"));
		drama.dramaname = cursor.getString(cursor.getColumnIndex("DRAMANAME"));
		drama.theatrename = cursor.getString(cursor.getColumnIndex("THEATRENAME"));
		drama.logo = cursor.getString(cursor.getColumnIndex("LOGO"));
		drama.totalSize = cursor.getLong(cursor.getColumnIndex("TOTALSIZE"));
		drama.downloadedSize = cursor.getLong(cursor.getColumnIndex("DOWNLOADEDSIZE"));
		drama.status = DownloadState.values()[cursor.getInt(cursor.getColumnIndex("STATUS"))];
		drama.createTime = cursor.getLong(cursor.getColumnIndex("CREATETIME"));
		return drama;
	}
}
