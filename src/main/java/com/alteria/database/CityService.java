/*
 * Stores and queries City rows in the CITY table through the shared GewaraDatabaseHelper
 * singleton, which opens the connection lazily. Readers map columns by position, 1 to 4 after the
 * ID column, into City objects, and they close each cursor before returning.
 */
package com.alteria.database;

import android.content.Context;
import android.database.Cursor;

import com.alteria.model.City;

import java.util.List;
import java.util.Vector;

public class CityService implements BaseService<City>{
	
	private GewaraDatabaseHelper mHelper;
	
	public CityService(Context context) {
		mHelper = GewaraDatabaseHelper.getInstance(context);
	}

	public void save(City city) {
		mHelper.execSQL("insert into city(citycode,cityname,shortname,provincename)values(?,?,?,?)", 
				new Object[]{city.citycode, city.cityname, city.shortname, city.provincename});
	}

	/**
	 * Each row is inserted by its own statement through the helper's batch execSQL with no
	 * transaction around them, so a failure partway leaves the earlier rows saved. A null or empty
	 * array does nothing.
	 */
	public void save(City[] array) {
		if (array != null && array.length != 0){
			String[] sqls = new String[array.length];
			Object[][] params = new Object[array.length][4];
			for(int i = 0; i < array.length; i ++){
				sqls[i] = "insert into city(citycode,cityname,shortname,provincename)values(?,?,?,?)";
				params[i][0] = array[i].citycode;
				params[i][1] = array[i].cityname;
				params[i][2] = array[i].shortname;
				params[i][3] = array[i].provincename;
			}
			mHelper.execSQL(sqls, params);
		}
	}
	
	/**
	 * Groups by provincename, so each province appears once, and the array is sized from the
	 * grouped cursor's count. The "id > 0" filter matches every autoincrement id, because these
	 * start at 1.
	 */
	public String[] getProvinces(){
		Cursor cursor = mHelper.query("city", new String[]{"provincename"}, "id > ?", new String[]{"0"}, "provincename", null, "id");
		String[] provinces = new String[cursor.getCount()];
		int index = 0;
		while(cursor.moveToNext()){
			provinces[index++] = cursor.getString(0);
		}
		cursor.close();
		return provinces;
	}
	
	/**
	 * Returns only the first row whose name matches exactly, or null if none does; a null name is
	 * bound as the text "null".
	 */
	public City getCity(String cityname){
		City city = null;
		Cursor cursor = mHelper.query("city", null, "cityname =?", new String[]{"" + cityname}, null, null, null);
		if(cursor.moveToNext()){
			city = new City();
			city.citycode = cursor.getString(1);
			city.cityname = cursor.getString(2);
			city.shortname = cursor.getString(3);
			city.provincename = cursor.getString(4);
		}
		cursor.close();
		return city;
	}
	
	public List<City> getCityList(){
		Cursor cursor = mHelper.query("city", null, null, null, null, null, null);
		Vector<City> vector = new Vector<City>();
		while(cursor.moveToNext()){
			City city = new City();
			city.citycode = cursor.getString(1);
			city.cityname = cursor.getString(2);
			city.shortname = cursor.getString(3);
			city.provincename = cursor.getString(4);
			vector.add(city);
		}
		cursor.close();
		return vector;
	}
	
	/**
	 * Matches substrings: the province "Jiang" finds every row whose provincename contains it. Any
	 * % or _ in the argument acts as a LIKE wildcard.
	 */
	public Vector<City> getCityList(String province){
		Cursor cursor = mHelper.query("city", null, "provincename like ?", new String[]{"%" + province + "%"}, null, null, null);
		Vector<City> vector = new Vector<City>();
		while(cursor.moveToNext()){
			City city = new City();
			city.citycode = cursor.getString(1);
			city.cityname = cursor.getString(2);
			city.shortname = cursor.getString(3);
			city.provincename = cursor.getString(4);
			vector.add(city);
		}
		cursor.close();
		return vector;
	}
	
	
	/**
	 * A row matches when the keyword appears anywhere in cityname, provincename or shortname; the
	 * same pattern is bound to all three placeholders.
	 */
	public List<City> getCityLike(String keyword){
		Cursor cursor = mHelper.query("city", null, "cityname like ? or provincename like ? or shortname like ?",
		new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"}, null, null, null);
		Vector<City> vector = new Vector<City>();
		while(cursor.moveToNext()){
			City city = new City();
			city.citycode = cursor.getString(1);
			city.cityname = cursor.getString(2);
			city.shortname = cursor.getString(3);
			city.provincename = cursor.getString(4);
			vector.add(city);
		}
		cursor.close();
		return vector;
	}

	/**
	 * Removes every city row but keeps the table and its AUTOINCREMENT counter.
	 */
	public void deleteAll(){
		mHelper.execSQL("delete from city");
	}
	
	public void delete(Integer id) {
		
	}

	public City find(Integer id) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public List<City> getData(long from, long offset, String cond) {
		return null;
	}

	@Override
	public List<City> getAllData() {
		return null;
	}

	@Override
	public void update(City t) {
		
	}

}
