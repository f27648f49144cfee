/*
 * Stores and reads reminder rows (drama id, message, time) in the LOCAL_REMIND table through the
 * database helper obtained in the constructor. save writes rows, delete(String) removes them per
 * drama id, and findAll and getRemindById read them back through creatRemind.
 */
package com.alteria.database;

import android.content.Context;
import android.database.Cursor;

import com.alteria.model.LocalRemind;

import java.util.ArrayList;
import java.util.List;

public class LocalRemindService implements BaseService<LocalRemind> {

	private GewaraDatabaseHelper mHelper;

	public LocalRemindService(Context context) {
		mHelper = GewaraDatabaseHelper.getInstance(context);
	}

	@Override
	public void save(LocalRemind modelObject) {
		// Array order must match the placeholders DRAMAID, MSG, TIME; no check for an existing row
		// with the same drama id is made here.
		Object modelObjects[] = { modelObject.dramaId, modelObject.msg,
				modelObject.time };
		mHelper.execSQL(
				"insert into LOCAL_REMIND(DRAMAID, MSG, TIME)values(?,?,?)",
				modelObjects);
	}

	@Override
	public void update(LocalRemind modelObject) {
	}

	@Override
	public void delete(Integer id) {

	}

	public void delete(String id) {

		// Removes every row whose DRAMAID equals id, not just one.
		mHelper.execSQL("delete from LOCAL_REMIND where DRAMAID =?",
				new String[] { id });

	}

	@Override
	public LocalRemind find(Integer id) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public List<LocalRemind> getData(long from, long count, String filter) {
		return null;
	}

	public List<LocalRemind> findAll() {
		Cursor cursor = null;
		List<LocalRemind> localminds = null;
		try {
			String sql = String.format("select * from LOCAL_REMIND");
			cursor = mHelper.rawQuery(sql, null);
			// An empty table gives an empty list; null comes back only when the cursor is null or
			// the query throws, and the finally block closes the cursor in every case.
			if (cursor != null) {
				localminds = new ArrayList<LocalRemind>();
				while (cursor.moveToNext()) {
					localminds.add(creatRemind(cursor));
				}
				return localminds;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	
	public LocalRemind getRemindById(String dramaId){
		String sql = "select * from LOCAL_REMIND where DRAMAID = ?";
		Cursor cursor = mHelper.rawQuery(sql, new String[] {dramaId});
		LocalRemind localminds = null;
		try{
			// moveToFirst is false when nothing matches, so the result stays null; if several rows
			// share the drama id, only the first is read.
			if(cursor!=null && cursor.moveToFirst()){
				localminds = creatRemind(cursor);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return localminds;
	}
	

	private LocalRemind creatRemind(Cursor cursor) {
		LocalRemind remind = new LocalRemind();
		remind.dramaId = cursor.getString(cursor.getColumnIndex("DRAMAID"));
		remind.msg = cursor.getString(cursor.getColumnIndex("MSG"));
		remind.time = cursor.getString(cursor.getColumnIndex("TIME"));
		return remind;
	}

	@Override
	public List<LocalRemind> getAllData() {
		return null;
	}
}
