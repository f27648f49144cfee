/*
 * Loads the list of open cities on the IntentService worker thread and hands it to AlteRiaApp,
 * broadcasting that cities were updated. loadCities at once saves whatever startCashLoad returns
 * for the CITY_LIST key, and saves the network response again when it arrives. If the request
 * fails, CityLoadTask parses the bundled default_city.xml instead and caches it with a shorter
 * lifetime.
 */
package com.alteria.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppLog;
import com.alteria.AlteRiaApp;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import unnamed.CacheKeyUtil;
import unnamed.CacheManager;
import unnamed.CityListFeed;
import unnamed.CityHandler;
import unnamed.FeedRequest;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import com.android.volley.VolleyError;

public class AppCityService extends IntentService {
	public AppCityService() {
		super("AppCityService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void loadCities() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "com.gewara.mobile.area.getOpenCitys");

		FeedRequest request = new FeedRequest(272, params, new ResponseCallbacks.ResponseListener() {

			@Override
			public void onResponse(Object response) {
				Feed feed = (Feed) response;
				handleFeed(feed);
			}

			public void handleFeed(Feed feed) {
				CityListFeed cityFeed = (CityListFeed) feed;
				if (cityFeed != null) {
					// An empty code marks a successful feed; any other value is dropped without
					// caching or saving.
					if (StringUtil.isEmpty(cityFeed.code)) {
						// Network results are cached with lifetime 86400, against 600 for the
						// bundled fallback.
						CacheManager.getInstance(getApplicationContext()).put(CacheKeyUtil.buildKey("CITY_LIST", ""), cityFeed, 86400);
						saveCities(cityFeed);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On any request error, the bundled asset list is used instead.
				new CityLoadTask().execute();
			}

			@Override
			public void onStart() {
			}
		});

		Object cityFeed = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("CITY_LIST", ""), request, false);

		// The returned value may be null or of another type; saveCities ignores anything that is
		// not a CityListFeed.
		saveCities(cityFeed);
	}

	private void saveCities(Object cityFeed) {
		try {
			// The broadcast and the store happen only for a CityListFeed; any exception is logged
			// and swallowed.
			if (cityFeed != null && cityFeed instanceof CityListFeed) {
				sendBroadcast(new Intent("notice_updated_all_citys"));
				AlteRiaApp.saveCityList((CityListFeed) cityFeed);
			}
		} catch (Exception e) {
			AppLog.Log("AppCityService", "CityService save date fail");
		}
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		// 加载城市信息
		loadCities();
	}

	/** 加载assets/default_city.xml */
	class CityLoadTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPostExecute(Integer values) {
			onLoaded(values);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadDefaultCities(params);
		}

		protected void onLoaded(Integer values) {
		}

		/**
		 * Returns 1 when the asset parses into a feed with an empty code, and -1 on a failed parse
		 * or a non-empty code. onLoaded receives this on the main thread and does nothing with it.
		 */
		protected Integer loadDefaultCities(Void... params) {
			InputStream inputStream = null;
			try {
				inputStream = getAssets().open("default_city.xml");
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser saxParser = spf.newSAXParser();
				CityHandler cityHandler = new CityHandler();
				saxParser.parse(inputStream, cityHandler);
				CityListFeed cityFeed = (CityListFeed) cityHandler.getFeed();

				if (cityFeed != null && StringUtil.isEmpty(cityFeed.code)) {
					CacheManager.getInstance(getApplicationContext()).put(CacheKeyUtil.buildKey("CITY_LIST", ""), cityFeed, 600);
					saveCities(cityFeed);
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}
			}
			return -1;
		}
	}
}
