/*
 * Stores Comment drafts in the WALA_DRAFT table, where walaid is the key and memberid scopes the
 * lookups. save converts a Comment into a WalaDraft and upserts it. find and getAllListComment
 * query by ids and convert the rows back into Comments. delete removes a row with raw SQL, and
 * clear empties the table. A single instance keeps the context it was first created with.
 */
package com.alteria.database.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alteria.AlteRiaApp;
import com.alteria.database.BaseService;
import com.alteria.database.ModelConvertUtils;
import com.alteria.database.dao.WalaDraft;
import com.alteria.model.Comment;

import java.util.List;

import unnamed.StringUtil;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * WalaDraft的持久化层
 *
 */
public class WalaDraftDao implements BaseService<Comment> {

	private Context context;
	
	private static WalaDraftDao dao;
	
	private WalaDraftDao(Context mContext){
		this.context = mContext;
	}
	
	public static WalaDraftDao getInstance(Context mContext) {
		// Locking on the class allows only one instance to be created. The first caller's context
		// is kept, and contexts passed in later calls are ignored.
		synchronized(WalaDraftDao.class){
			if(dao == null){
				dao = new WalaDraftDao(mContext);
			}
		}
		return dao;
	}

	@Override
	public void save(Comment t) {
		com.alteria.database.dao.WalaDraftDao dao = AlteRiaApp
				.getDaoSession(context).getWalaDraftDao();

		WalaDraft draft = ModelConvertUtils.toWalaDraft(t);

		// The row is replaced on walaid alone, so saving a draft with an existing walaid
		// overwrites it even if the memberid differs.
		dao.insertOrReplace(draft);
	}

	@Override
	public void update(Comment t) {
		

	}

	@Override
	public void delete(Integer id) {
		
	}

	@Override
	public Comment find(Integer id) {
		
		return null;
	}

	@Override
	public List<Comment> getData(long start, long end, String keyword) {
		
		return null;
	}

	@Override
	public int getCount() {
		
		return 0;
	}

	public void delete(String walaid, String memberid) {
		SQLiteDatabase db = AlteRiaApp.getDaoSession(context).getDatabase();
		// This goes directly to the database instead of through the DAO. It matches walaid and
		// memberid together, so a row with that walaid but another member stays.
		db.delete(com.alteria.database.dao.WalaDraftDao.TABLENAME,
				"WALAID=? and MEMBERID=?", new String[] { walaid, memberid });
	}

	public Comment find(String walaid, String memberid) {

		// If StringUtil.isEmpty holds for either id, no query runs and null is returned.
		if (!StringUtil.isEmpty(walaid) && !StringUtil.isEmpty(memberid)) {
			QueryBuilder<com.alteria.database.dao.WalaDraft> qb = AlteRiaApp
					.getDaoSession(context).getWalaDraftDao().queryBuilder();
			// Both conditions must match. Because walaid is the primary key, at most one row can
			// come back.
			qb.where(com.alteria.database.dao.WalaDraftDao.Properties.Walaid.eq(walaid),
					com.alteria.database.dao.WalaDraftDao.Properties.Memberid.eq(memberid));
			List<WalaDraft> list_tmp = qb.list();
			if (list_tmp != null) {
				if (list_tmp.size() > 0) {
					// A conversion exception is printed and falls through to the final null.
					try {
						Comment draft = ModelConvertUtils
								.returnComment(list_tmp.get(0));
						return draft;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		return null;

	}

	public List<Comment> getAllListComment(String memberid) {
		List<Comment> comments = new java.util.ArrayList<Comment>();
		// An empty memberid yields an empty list, never null. Unlike find, conversion exceptions
		// here are not caught.
		if (!StringUtil.isEmpty(memberid)) {
			QueryBuilder<WalaDraft> qb = AlteRiaApp
					.getDaoSession(context).getWalaDraftDao().queryBuilder();
			qb.where(com.alteria.database.dao.WalaDraftDao.Properties.Memberid.eq(memberid));
			for (WalaDraft draft : qb.list()) {
				comments.add(ModelConvertUtils.returnComment(draft));
			}
		}
		return comments;
	}

	@Override
	public List<Comment> getAllData() {
		
		return null;
	}

	public void clear() {

		// Removes drafts for every member, not only the current one.
		AlteRiaApp.getDaoSession(context).getWalaDraftDao().deleteAll();
	}

}
