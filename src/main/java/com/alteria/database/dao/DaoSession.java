package com.alteria.database.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import unnamed.bsy;
import unnamed.bta;
import unnamed.btm;
import unnamed.btn;

public class DaoSession extends bta {

	private final btn walaDraftDaoConfig;
	private final btn statisticsDaoConfig;
	private final btn dramaDaoConfig;

	private final WalaDraftDao walaDraftDao;
	private final StatisticsDao statisticsDao;
	private final DramaDao dramaDao;


	public DaoSession(SQLiteDatabase db, btm type,
			Map<Class<? extends bsy<?, ?>>, btn> daoConfigMap) {
		super(db);

		walaDraftDaoConfig = daoConfigMap.get(WalaDraftDao.class).a();
		walaDraftDaoConfig.a(type);
		statisticsDaoConfig = daoConfigMap.get(StatisticsDao.class).a();
		statisticsDaoConfig.a(type);
		dramaDaoConfig = daoConfigMap.get(DramaDao.class).a();
		dramaDaoConfig.a(type);

		walaDraftDao = new WalaDraftDao(walaDraftDaoConfig, this);
		statisticsDao = new StatisticsDao(statisticsDaoConfig, this);
		dramaDao = new DramaDao(dramaDaoConfig, this);

		registerDao(WalaDraft.class, walaDraftDao);
		registerDao(Statistics.class, statisticsDao);
		registerDao(Drama.class, dramaDao);
	}
	
	public void clear() {
		walaDraftDaoConfig.b().a();
		statisticsDaoConfig.b().a();
		dramaDaoConfig.b().a();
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
