/*
 * Singleton service that stores and looks up Drama models through the session's DramaDao. save
 * converts each model into the DAO entity and writes it with insertOrReplace. find(String) queries
 * by dramaid and converts the first match back into a model.
 */
package com.alteria.database.service;

import android.content.Context;

import com.alteria.AlteRiaApp;
import com.alteria.database.BaseService;
import com.alteria.database.ModelConvertUtils;
import com.alteria.database.dao.DramaDao;
import com.alteria.model.Drama;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

public class DramaService implements BaseService<Drama> {

	private static Context mContext;

	private DramaService() {
		super();
	}

	private static DramaService instance;

	public static DramaService getInstance(Context context) {
		// Every call replaces the shared context, even when the instance already exists, so later
		// DAO lookups use the most recent context passed in.
		mContext = context;
		if (instance == null) {
			instance = new DramaService();
		}

		return instance;
	}

	@Override
	public void save(Drama drama) {
		DramaDao dao = AlteRiaApp.getDaoSession(mContext).getDramaDao();

		com.alteria.database.dao.Drama Drama = ModelConvertUtils
				.toDrama(drama);

		// insertOrReplace overwrites any existing row with the same key instead of failing.
		dao.insertOrReplace(Drama);
	}

	@Override
	public void update(Drama t) {
		

	}

	@Override
	public void delete(Integer id) {
		

	}

	@Override
	public Drama find(Integer id) {
		return null;

	}

	@Override
	public List<Drama> getData(long start, long end, String keyword) {

		return null;
	}

	@Override
	public List<Drama> getAllData() {

		return null;
	}

	@Override
	public int getCount() {

		return 0;
	}

	public Drama find(String dramaId) {
		QueryBuilder<com.alteria.database.dao.Drama> qb = AlteRiaApp.getDaoSession(
				mContext).getDramaDao().queryBuilder();
		qb.where(DramaDao.Properties.Dramaid.eq(dramaId));
		List<com.alteria.database.dao.Drama> list_tmp = qb.list();
		// Only the first matching row is converted. A conversion exception is printed and produces
		// null, the same result as no match.
		if (list_tmp != null) {
			if (list_tmp.size() > 0) {
				try {
					Drama drama = ModelConvertUtils
							.returnDrama(list_tmp.get(0));
					return drama;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}

	

	public void save(List<Drama> dramalist) {

		// A null or empty list returns without touching the database. Otherwise each item goes
		// through the single-item save in its own insertOrReplace.
		if (dramalist == null || dramalist.size() == 0) {
			return;
		}

		for (Drama drama : dramalist) {
			save(drama);
		}

	}

}
