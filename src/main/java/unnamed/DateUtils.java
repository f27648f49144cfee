/*
 * Wraps a LocationClient singleton that requests high-accuracy fixes with address data and turns
 * the first usable city into broadcasts. Static getters and setters keep the chosen city code,
 * city name and coordinates in SharedUtil preferences, each with a fixed fallback. getInstance
 * creates or reuses the instance, and every call rebuilds the client through initClient, which
 * sets the options and starts locating. When the built-in listener (used only if the caller passes
 * null) gets a fix, a worker thread cuts the city name before "市" and maps it to a code with
 * AlteRiaApp.getCityCode. It then stores the result, copies it into ColorPalette fields and
 * broadcasts "notice_change". The static stopped flag ends this cycle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.android.core.util.AppLog;
import com.android.core.util.SharedUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alteria.AlteRiaApp;

import java.text.DecimalFormat;

/**
 * 负责百度定位服务，成功定位后发送广播。
 */
public class DateUtils {

    private static final String logTag = DateUtils.class.getSimpleName();
    /**
     * Static caches overwritten by each getter from preferences; the listener thread also reads
     * cityName and cityCode when deciding what to broadcast.
     */
    private static String cityCode = null;
    private static String cityName = null;
    private static String longitude = null;
    private static String latitude = null;
    private static String cityAddress = null;
    private Context context;
    /**
     * Last fix that carried a non-empty city, set by the built-in listener and used by
     * distanceFromLastLocation.
     */
    public static BDLocation lastLocation;
    /**
     * City resolved from the latest fix. It stays empty until one resolves, and while it is empty
     * a stop from repeated callbacks sends "location_fail".
     */
    private static String gpsCityName = "";
    private static String gpsCityCode = "";
    /**
     * Set by stopLocating and cleared by startLocating. It is checked before a worker starts and
     * again inside it, so a late thread does nothing once locating has stopped.
     */
    public static boolean stopped = false;

    private static DateUtils instance;

    private DateUtils(Context context) {
        this.context = context;
    }

    public static void setCityCode(String code) {
        cityCode = code;
        SharedUtil.setPreferStr("CITYCODE", code);
    }

    public static String getCityCode() {
        // Always rereads the preference, so the cached field only mirrors storage. Anything
        // isEmpty rejects, including the text "null", falls back to "310000".
        cityCode = SharedUtil.getPreferStr("CITYCODE");
        if (StringUtil.isEmpty(cityCode)) {
            cityCode = "310000"; // 上海
        }
        return cityCode;
    }

    public static void setCityName(String name) {
        cityName = name;
        SharedUtil.setPreferStr("CITYNAME", name);
    }

    public static String getCityName() {
        cityName = SharedUtil.getPreferStr("CITYNAME");
        if (StringUtil.isEmpty(cityName)) {
            cityName = "上海";
        }
        return cityName;
    }

    public static String getLongitude() {
        longitude = SharedUtil.getPreferStr("LONGITUDE");
        if (StringUtil.isEmpty(longitude)) {
            // Fixed default coordinates, used until a fix with a city is stored via setLongitude
            // and setLatitude.
            longitude = String.valueOf(121.47494494915009);
        }
        return longitude;
    }

    public static void setLongitude(String longi) {
        longitude = longi;
        SharedUtil.setPreferStr("LONGITUDE", longi);
    }

    public static String getLatitude() {
        latitude = SharedUtil.getPreferStr("LATITUDE");
        if (StringUtil.isEmpty(latitude)) {
            latitude = String.valueOf(31.234914894041356);
        }
        return latitude;
    }

    public static void setLatitude(String lati) {
        latitude = lati;
        SharedUtil.setPreferStr("LATITUDE", lati);
    }

    /** Map x coordinate sent with requests: the stored longitude. */
    public static String getPointX() {
        return getLongitude();
    }

    /** Map y coordinate sent with requests: the stored latitude. */
    public static String getPointY() {
        return getLatitude();
    }

    /**
     * Starts locating at app start-up. A null listener uses the built-in one, which stores the
     * fix and broadcasts the located city.
     */
    public static void init(Context context, BDLocationListener locationListener) {
        getInstance(context, locationListener);
    }

    /**
     * 计算与上次定位位置的距离
     */
    public static float distanceFromLastLocation(Double latitude2, Double longitude2) {
        // With no lastLocation the start point stays null, so -1 is returned.
        Double longitude = null;
        Double latitude = null;
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return distanceKm(latitude, longitude, latitude2, longitude2);
    }

    /**
     * 计算两点距离
     */
    public static float distanceKm(Double latitude, Double longitude, Double latitude2,
            Double longitude2) {
        // -1 is returned when any coordinate is null or the calculation throws.
        float dis = -1;
        if (latitude != null && longitude != null && latitude2 != null && longitude2 != null) {
            try {
                float[] disArr = new float[1];
                // Location.distanceBetween writes the distance in metres into disArr[0].
                Location.distanceBetween(latitude, longitude, latitude2, longitude2, disArr);
                DecimalFormat df = new DecimalFormat("0.0");
                // Converted to km with one decimal, e.g. 12345 m becomes "12.3".
                String disStr = df.format(disArr[0] / 1000);
                // Where the decimal separator is a comma the text is "12,3", which
                // Float.parseFloat would reject, so it is switched to a dot.
                if (disStr.contains(",")) {
                    disStr = disStr.replace(",", ".");
                }
                dis = Float.parseFloat(disStr);
            } catch (Exception e) {
            }
        }
        return dis;
    }

    /**
     * 获取DateUtils单例，并用给定的定位监听器初始化定位客户端
     */
    public static DateUtils getInstance(Context context, BDLocationListener locationListener) {
        // Both branches call initClient, so every call builds a new LocationClient and starts
        // locating again. The Context is kept from the first call only.
        if (instance == null) {
            instance = new DateUtils(context);
            instance.initClient(locationListener);
        } else {
            if (instance.client != null && instance.client.isStarted()) {
                instance.client.stop();
            }
            instance.initClient(locationListener);
        }
        return instance;
    }

    private LocationClient client = null;

    /**
     * 初始化百度定位客户端
     */
    private void initClient(BDLocationListener locationListener) {
        client = new LocationClient(context);
        // A caller-supplied listener replaces defaultLocationListener, so the preference updates and
        // broadcasts in that listener only happen when null is passed.
        if (locationListener != null) {
            client.registerLocationListener(locationListener);
        } else {
            client.registerLocationListener(defaultLocationListener);
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back in the bd09ll system, so lastLocation and the stored latitude and
        // longitude use it.
        option.setCoorType("bd09ll");
        option.setScanSpan(1500);//设置发起定位请求的间隔时间为1500ms
        // The address is required because the listener works from getCity and getAddrStr.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        client.setLocOption(option);
        startLocating(locationListener);
    }

    /**
     * Callbacks counted since the last reset; the listener stops locating once this exceeds 3.
     */
    int failCount = 0;

    /**
     * 启动定位请求
     */
    private void startLocating(BDLocationListener locationListener) {
        if (client == null) {
            initClient(locationListener);
        }
        // start is called only once per client; requestLocation then asks for a fix right away.
        if (!client.isStarted()) {
            client.start();
        }
        stopped = false;
        client.requestLocation();
    }

    /**
     * 停止定位请求
     */
    private static void stopLocating() {
        // The flag is set first, so pending worker threads bail out even when the client below is
        // not started.
        stopped = true;
        if (instance != null) {
            try {
                // The client and singleton are cleared only when the client is started; the next
                // getInstance then builds a fresh instance.
                if (instance.client != null && instance.client.isStarted()) {
                    instance.client.stop();
                    instance.client.unRegisterLocationListener(instance.defaultLocationListener);
                    instance.client = null;
                    instance = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定位监听器，定位成功后发送广播notice_change
     */
    private BDLocationListener defaultLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            AppLog.Log(logTag, "Location code = " + location.getLocType());
            // Worked count: callbacks one to four raise failCount to 4, and the fifth sees 4 > 3
            // and stops. "location_fail" is sent only if no city was ever resolved.
            if (failCount > 3) {
                stopLocating();
                failCount = 0;
                if (StringUtil.isEmpty(gpsCityName)) {
                    Intent i = new Intent("location_fail");
                    context.sendBroadcast(i);
                }
            } else {
                failCount++;
                final String city = location.getCity(); // 获取城市
                final String addrStr = location.getAddrStr(); // 获取地址
                // Coordinates are persisted only for fixes that carry a city name.
                if (StringUtil.isNotEmpty(city)) {
                    lastLocation = location;
                    setLatitude(lastLocation.getLatitude() + "");
                    setLongitude(lastLocation.getLongitude() + "");
                }
                if (!stopped) {
                    // The city-code lookup runs off the callback thread; final locals carry city,
                    // address and location into it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DateUtils.class) {
                            if (StringUtil.isNotEmpty(city) && !stopped) {
                                String cityName = city;
                                // Cuts at the first "市", so "上海市" becomes "上海" before lookup.
                                if (city.indexOf("市") >= 0) {
                                    cityName = city.substring(0, city.indexOf("市"));
                                }
                                String cityCode = AlteRiaApp.getCityCode(cityName);
                                gpsCityName = cityName;
                                gpsCityCode = cityCode;
                                // DateUtils.cityName is the static cache, not the local cityName.
                                // It is filled only after getCityName or setCityName has run, so
                                // without that no broadcast is sent.
                                if (!StringUtil.isEmpty(DateUtils.cityName)
                                        && !StringUtil.isEmpty(cityName)
                                        && !StringUtil.isEmpty(cityCode)) {
                                    Intent i = new Intent("notice_change");
                                    i.putExtra("gps_cityname", cityName);
                                    i.putExtra("gps_citycode", cityCode);
                                    i.putExtra("gps_address", addrStr);
                                    context.sendBroadcast(i);
                                    ColorPalette.cityName = cityName;
                                    ColorPalette.longitude = location.getLongitude() + "";
                                    ColorPalette.latitude = location.getLatitude() + "";
                                    // The place alert is raised only when the resolved code
                                    // differs from the cached DateUtils.cityCode and
                                    // ColorPalette.isPlaceAlertShown returns false.
                                    if (!cityCode.equals(DateUtils.cityCode)
                                            && StringUtil.isNotEmpty(cityCode))
                                        if (!ColorPalette.isPlaceAlertShown()) {
                                            context.sendBroadcast(new Intent(
                                                    "notice_change_place_alert"));
                                        }
                                    // A successful broadcast ends locating and resets the counter.
                                    stopLocating();
                                    failCount = 0;
                                }
                            }
                            }
                        }
                    }).start();
                }
            }
        }
    };

    public static String getGpsCityName() {
        return gpsCityName;
    }

    public static String getGpsCityCode() {
        return gpsCityCode;
    }

    /** City of the latest fix, as shown in the "switch city?" prompts. */
    public static String getLocatedCityName() {
        return getGpsCityName();
    }

    public static String getLocatedCity() {
        return getGpsCityName();
    }

    public static String getLocatedCityCode() {
        return getGpsCityCode();
    }

    public static String getLocatedCityId() {
        return getGpsCityCode();
    }

    /** The city the user works in (chosen or accepted). */
    public static String getSettingCity() {
        return getCityName();
    }

    public static void setSettingCity(String name) {
        setCityName(name);
    }

    public static void setSettingCityId(String code) {
        setCityCode(code);
    }

    /** Distance in km from the last fix to the point (see distanceFromLastLocation). */
    public static float getDistance(Double latitude, Double longitude) {
        return distanceFromLastLocation(latitude, longitude);
    }

}
