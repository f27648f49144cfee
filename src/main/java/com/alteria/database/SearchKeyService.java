/*
 * Keeps a history of search keywords in the SEARCHKEY table: save appends a keyword,
 * getSearchKeyList returns them by descending ID, deleteAll clears the table, and exist checks for
 * a keyword and, when found, rewrites its row.
 */
package com.alteria.database;

import android.content.Context;
import android.database.Cursor;

import com.alteria.model.SearchKey;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyService implements BaseService<SearchKey> {

    private GewaraDatabaseHelper mHelper;

    public SearchKeyService(Context context) {
        mHelper = GewaraDatabaseHelper.getInstance(context);
    }

    @Override
    public void save(SearchKey modelObject) {
        Object modelObjects[] = {modelObject.key};
        mHelper.execSQL("insert into SEARCHKEY(KEYNAME)values(?)", modelObjects);
    }

    @Override
    public void update(SearchKey modelObject) {

    }

    @Override
    public void delete(Integer id) {

    }

    @Override
    public SearchKey find(Integer id) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List<SearchKey> getData(long first, long offset, String mobile) {
        return null;
    }

    @Override
    public List<SearchKey> getAllData() {
        return null;
    }

    public List<SearchKey> getSearchKeyList() {
        // Expects the helper to return a non-null cursor; rows come back with the highest ID
        // first.
        Cursor cursor = mHelper.rawQuery("select * from SEARCHKEY order by ID desc ", null);
        List<SearchKey> results = new ArrayList<SearchKey>();
        while (cursor.moveToNext()) {
            SearchKey searchkey = new SearchKey();
            searchkey.key = cursor.getString(cursor.getColumnIndex("KEYNAME"));
            results.add(searchkey);
        }
        cursor.close();
        return results;
    }

    public void deleteAll() {
        mHelper.execSQL("delete from SEARCHKEY");
    }

    /**
     * Not a pure check: when any row matches, all matching rows are deleted and the keyword is
     * saved once as a new row, leaving one copy; with no match it writes nothing and returns
     * false.
     */
    public boolean exist(SearchKey searchKey) {
        Cursor cursor = mHelper.rawQuery("select * from SEARCHKEY where KEYNAME = ?", new String[]{searchKey.key});
        boolean have = false;
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            have = true;
            mHelper.execSQL("delete from SEARCHKEY where KEYNAME = ?", new String[]{searchKey.key});
            save(searchKey);
        }
        return have;
    }
}
