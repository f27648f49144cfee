/*
 * Builds one WalaDraftDao, StatisticsDao and DramaDao for a database and identity scope type, from
 * the configurations registered by DaoMaster.
 */
package com.alteria.database.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig walaDraftDaoConfig;
	private final DaoConfig statisticsDaoConfig;
	private final DaoConfig dramaDaoConfig;

	private final WalaDraftDao walaDraftDao;
	private final StatisticsDao statisticsDao;
	private final DramaDao dramaDao;


	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// Each configuration is cloned before its identity scope is set up, so this session's
		// cache of loaded entities is separate from other sessions built from the same map.
		walaDraftDaoConfig = daoConfigMap.get(WalaDraftDao.class).clone();
		walaDraftDaoConfig.initIdentityScope(type);
		statisticsDaoConfig = daoConfigMap.get(StatisticsDao.class).clone();
		statisticsDaoConfig.initIdentityScope(type);
		dramaDaoConfig = daoConfigMap.get(DramaDao.class).clone();
		dramaDaoConfig.initIdentityScope(type);

		walaDraftDao = new WalaDraftDao(walaDraftDaoConfig, this);
		statisticsDao = new StatisticsDao(statisticsDaoConfig, this);
		dramaDao = new DramaDao(dramaDaoConfig, this);

		// Mapping each entity class to its DAO lets the base session's generic methods find the
		// right DAO for an object.
		registerDao(WalaDraft.class, walaDraftDao);
		registerDao(Statistics.class, statisticsDao);
		registerDao(Drama.class, dramaDao);
	}
	
	public void clear() {
		// Empties the cached entities of all three DAOs, so later loads read from the database
		// again.
		walaDraftDaoConfig.getIdentityScope().clear();
		statisticsDaoConfig.getIdentityScope().clear();
		dramaDaoConfig.getIdentityScope().clear();
	}

	public WalaDraftDao getWalaDraftDao() {
		return walaDraftDao;
	}

	public StatisticsDao getStatisticsDao() {
		return statisticsDao;
	}

	public DramaDao getDramaDao() {
		return dramaDao;
	}
}
