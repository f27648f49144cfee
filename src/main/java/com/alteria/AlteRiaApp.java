/*
 * Sets up the process when it starts. It publishes itself and an inflater into Static and installs
 * the crash handler. In the main process only, it records version and device identity, creates the
 * storage folders, and starts the sharing, map, date and network helpers. Every process then
 * builds the push handler and the download manager. Static accessors give out the context, a push
 * handler built on first use, and a single database master and session. A city name-to-code map is
 * filled from a saved list, or from the HTTP cache on the first lookup.
 */
package com.alteria;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;

import cn.sharesdk.framework.ShareSDK;

import com.android.core.entry.Static;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppLog;
import com.android.core.util.ProcessUtil;
import com.baidu.mapapi.SDKInitializer;
import com.alteria.database.CityService;
import com.alteria.database.dao.DaoMaster;
import com.alteria.database.dao.DaoSession;
import com.alteria.model.City;
import com.alteria.receiver.GWSPushMessageReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.BaseContextHelper;
import unnamed.CacheKeyUtil;
import unnamed.ClickThrottle;
import unnamed.ColorPalette;
import unnamed.CityList;
import unnamed.CityListFeed;
import unnamed.CrashHandler;
import unnamed.DateUtils;
import unnamed.DeviceHelper;
import unnamed.DownloadManager;
import unnamed.InitHelper;
import unnamed.NetworkState;
import unnamed.PrefsHelper;

public class AlteRiaApp extends Application {
	private static Context appContext;
	public String versionName;
	public int versionCode;

	public String deviceId;

	private static GWSPushMessageReceiver.MessageHandler pushReceiver;
	public List<Activity> activities;
	public String osVersion;
	public String deviceModel;
	public HashMap<String, Object> appInfo;

	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	

	public static boolean ready = false;
	/** Whether Alipay may be started through its in-app (smart pay) service when the installed Alipay supports it. */
	public static boolean useSmartPay = false;
	/**
	 * Null means no city list has been loaded yet; getCityCode uses that to decide whether to read
	 * the cache.
	 */
	private static HashMap<String,String> cityCodes = null;
	
	public static InitHelper initHelper;
	static{
		initHelper = new InitHelper();
	}
	
	public static boolean inited = false;

	/** Whether photos were picked since the wala editor last opened the photo picker, which clears it. */
	public static boolean isPhotoPicked = false;
	
	/**
	 * Adds or overwrites entries and never removes any, so names missing from a newer list keep
	 * their old codes.
	 */
	public static void cacheCities(CityList cityList){
		if(cityCodes==null){
			cityCodes = new HashMap<String,String>();
		}
		
		for(City city:cityList.getCities()){
			cityCodes.put(city.cityname, city.citycode);
		}
	}
	
	/** Keeps a freshly loaded city list: replaces the city table and refreshes the name-to-code map. */
	public static void saveCityList(CityListFeed cityList){
		List<City> cities = cityList.getCities();
		CityService cityService = new CityService(appContext);
		cityService.deleteAll();
		cityService.save(cities.toArray(new City[cities.size()]));
		cacheCities(cityList);
	}
	
	/**
	 * Gives "" for an unknown name, for a call before the context is set, or when nothing is
	 * cached. A cache miss leaves the map null, so the next call tries the cache again.
	 */
	public static String getCityCode(String cityname){
		if(cityCodes==null){
			if(appContext==null){
				return "";
			}
			CityList cityList = (CityList)HttpService.VOLLEY.loadCache(CacheKeyUtil.buildKey("CITY_LIST", ""));
			if(cityList!=null){
				cacheCities(cityList);
			}
		}
		
		if(cityCodes!=null&&cityCodes.containsKey(cityname)){
			return cityCodes.get(cityname);
		}
		return "";
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Static.CONTEXT = this;
		Static.INFLATER = LayoutInflater.from(this);
		Static.SharedPreferencesName = "Alteria";
		appContext = getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		// Other processes skip this block, so deviceId, activities, appInfo and
		// ColorPalette.storageRoot stay unset there.
		if (ProcessUtil.isCurMainProcess()) {
			initEnvironment();
			initShareSdk();
			initHelper.init(this);
			SDKInitializer.initialize(this);
			DateUtils.init(getApplicationContext(), null);
			NetworkState.getInstance().refreshNetworkType(this);
		}
		if (pushReceiver == null) {
			pushReceiver = new GWSPushMessageReceiver.MessageHandler(
					getApplicationContext());
		}
		// The working directory is built from ColorPalette.storageRoot, so it depends on
		// initEnvironment having run first. Outside the main process, or with no usable storage,
		// the path is built from an unset root.
		DownloadManager.INSTANCE.setContext(getApplicationContext());
        DownloadManager.INSTANCE.setMaxConcurrent(3);
        DownloadManager.INSTANCE.setWorkingDir(ColorPalette.storageRoot+"/com.alteria/voice");
		DownloadManager.INSTANCE.init();
	}

	public void initEnvironment() {
		// Replaces the context stored by onCreate with the Application itself, which the cast in
		// getInstance relies on.
		appContext = this;
		appInfo = new HashMap<String, Object>();
		activities = new ArrayList<Activity>();
		ColorPalette.deviceModel = android.os.Build.MODEL;
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		// If the package lookup fails, version, deviceId, ColorPalette identity and channel are
		// all skipped. The storage folders below are still created.
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);

			appInfo.put("version", info.versionName);
			PrefsHelper.putString(appContext, "version",
					info.versionName);
			deviceId = resolveDeviceId();
			ColorPalette.deviceId = deviceId;
			osVersion = android.os.Build.VERSION.RELEASE;	
			deviceModel = android.os.Build.MODEL;
			if (info != null) {
				versionName = info.versionName;
				versionCode = info.versionCode;
			}
			ClickThrottle.versionName = info.versionName;
			ClickThrottle.versionCode = info.versionCode;
			ColorPalette.imeiOrAndroidId = DeviceHelper.getImeiOrAndroidId(appContext);
			ColorPalette.channel = DeviceHelper.getChannel(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		File toSave = null;
		String state = Environment.getExternalStorageState();
		// Uses mounted external storage, or "/flash" when nothing is mounted. Each branch creates
		// com.alteria with images, cache and download subfolders. If the chosen root does not
		// exist, storageRoot is left unset and only a log line is written.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			toSave = Environment.getExternalStorageDirectory();
			if (toSave.exists()) {
				ColorPalette.storageRoot = toSave.toString();
				File root = new File(toSave + "/com.alteria");
				if (!root.exists()) {
					root.mkdirs();
				}
				File dir_img = new File(toSave + "/com.alteria/images");
				if (!dir_img.exists()) {
					dir_img.mkdirs();
				}

				File cache_dir = new File(toSave + "/com.alteria/cache");
				if (!cache_dir.exists()) {
					cache_dir.mkdirs();
				}

				File download_temp = new File(toSave
						+ "/com.alteria/download");
				if (!download_temp.exists()) {
					download_temp.mkdirs();
				}
			} else {
				AppLog.Log("sdcard not use!");
			}
		} else {
			toSave = new File("/flash");
			if (toSave.exists()) {
				ColorPalette.storageRoot = toSave.toString();
				File root = new File(toSave + "/com.alteria");
				if (!root.exists()) {
					root.mkdirs();
				}
				File dir_img = new File(toSave + "/com.alteria/images");
				if (!dir_img.exists()) {
					dir_img.mkdirs();
				}

				File cache_dir = new File(toSave + "/com.alteria/cache");
				if (!cache_dir.exists()) {
					cache_dir.mkdirs();
				}

				File download_temp = new File(toSave + "/com.alteria/download");
				if (!download_temp.exists()) {
					download_temp.mkdirs();
				}
			} else {
				AppLog.Log("sdcard not use!");
			}
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Context getContext() {
		return appContext;
	}

	/** The running Application (appContext is the Application's own context). */
	public static AlteRiaApp getInstance() {
		return (AlteRiaApp) appContext;
	}

	public static AlteRiaApp getApp() {
		return getInstance();
	}

	/**
	 * The context is used only when no handler exists yet. onCreate normally builds the handler
	 * first with the application context.
	 */
	public static GWSPushMessageReceiver.MessageHandler getPushReceiver(
			Context context) {
		if (pushReceiver == null) {
			pushReceiver = new GWSPushMessageReceiver.MessageHandler(context);
		}
		return pushReceiver;
	}

	/** The handler that opens the page a push message points to. */
	public static GWSPushMessageReceiver.MessageHandler getMessageHandler(Context context) {
		return getPushReceiver(context);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		stopShareSdk();
	}

	/**
	 * Tries each source in turn and returns the first usable value. First the Wi-Fi MAC with ".",
	 * ":", "-" and "_" removed, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". Then the telephony
	 * device id, then ANDROID_ID, then a stored random id. Each source is rejected when it is null
	 * or equals the fixed value it is compared with.
	 */
	private String resolveDeviceId() {
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		String mac = wi.getMacAddress();
		if (mac != null && !"02:00:00:00:00:00".equals(mac)) {
			Log.i("requestCount", "mac:" + mac);
			mac = mac.replace(".", "").replace(":", "").replace("-", "")
					.replace("_", "");
			return mac;
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String deviceId = null;
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
			}

			if (deviceId != null && !"000000000000000".equals(deviceId)) {
				Log.i("requestCount", "imei:" + deviceId);
				return deviceId;
			}
			deviceId = Secure.getString(getContentResolver(),
					Secure.ANDROID_ID);
			if (deviceId != null && !"9774d56d682e549c".equals(deviceId)) {
				Log.i("requestCount", "ANDROID_ID:" + deviceId);
				return deviceId;
			} else {
				String uuid = null;
				SharedPreferences sp = this.getSharedPreferences(
						"Alteria", MODE_PRIVATE);
				uuid = sp.getString("uid", null);
				if (uuid == null) {
					SharedPreferences.Editor editor = sp.edit();
					// Dashes are removed, giving 32 hex characters. commit writes the value
					// immediately, so later starts read the same "uid" instead of creating a new
					// one.
					uuid = UUID.randomUUID().toString().replace("-", "");
					editor.putString("uid", uuid);
					editor.commit();
				}
				Log.i("requestCount", "uid:" + uuid);
				return uuid;
			}
		}
	}

	private void initShareSdk() {
		ShareSDK.initSDK(this);
	}

	private void stopShareSdk() {
		ShareSDK.stopSDK(this);
	}
	
	/**
	 * The first call fixes the database. Its context, or Static.CONTEXT when it is null, opens the
	 * file, and later calls ignore their context.
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
			        context==null?Static.CONTEXT:context, "Gewara.db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}
	/**
	 * Builds one session from the shared master and hands that same session to every caller.
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}
	
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this happens before any of the set-up above.
        BaseContextHelper.install(base);
    }
}
