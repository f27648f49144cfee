/*
 * App-wide constants and process state. Request identity (app source, device id, imei, uuid,
 * channel, model) is filled in at start-up by AlteRiaApp.initEnvironment and InitHelper.init,
 * then read by RequestSigner and the web pages' user agent. The location fields mirror the last
 * city resolved by DateUtils. The colour lists give price tiers their "#RRGGBB" colours, and
 * cityData is the built-in city list used while no list has been loaded or cached.
 */
package unnamed;

public class ColorPalette {

	/** Request parameter names for the device identity, checked before RequestSigner adds them. */
	public static final String DEVICE_ID_KEY = "deviceId";
	public static final String IMEI_KEY = "imei";

	/** Value of the appSource request parameter for this build. */
	public static final String APP_SOURCE = "android";

	/** Channel used when the manifest carries no UMENG_CHANNEL meta-data. */
	public static final String DEFAULT_CHANNEL = "official";

	/** Channel name prefix of the builds distributed through Baidu's store. */
	private static final String BAIDU_CHANNEL = "baidu";

	/** Secret appended to the sorted request parameters before hashing; a placeholder here. */
	private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

	/** appSource sent by the web pages (URL parameter and user agent). */
	public static String appSource = APP_SOURCE;

	/** Device identity sent with every signed request (set by InitHelper.init). */
	public static String DEVICE_ID = "";
	public static String IMEI = "";

	/** Device identity as found by AlteRiaApp.initEnvironment. */
	public static String deviceId = "";
	public static String imeiOrAndroidId = "";
	public static String imei = "";
	public static String uuid = "";
	public static String deviceModel = "";
	public static String channel = DEFAULT_CHANNEL;

	/** Root of the external storage where the app keeps its folders. */
	public static String storageRoot = "";

	/** Last located city and coordinates, and the city chosen in the city list. */
	public static String cityName = "";
	public static String cityCode = "";
	public static String longitude = "";
	public static String latitude = "";

	private static boolean placeAlertShown = false;
	private static boolean cityChanged = false;

	/** Colours given in turn to the price tiers of a play ("#RRGGBB"). */
	public static final String[] colors = { "#FF6A6A", "#FFA54F", "#EEC900", "#9ACD32", "#43CD80",
			"#48D1CC", "#1E90FF", "#7B68EE", "#DA70D6", "#CD853F" };
	public static final String[] PRICE_COLORS = colors;

	/** Built-in cities: citycode, cityname, provincename, shortname (pinyin). */
	public static final String[][] cityData = {
			{ "310000", "上海", "上海", "shanghai" },
			{ "110000", "北京", "北京", "beijing" },
			{ "440100", "广州", "广东", "guangzhou" },
			{ "440300", "深圳", "广东", "shenzhen" },
			{ "330100", "杭州", "浙江", "hangzhou" },
			{ "320100", "南京", "江苏", "nanjing" },
			{ "320500", "苏州", "江苏", "suzhou" },
			{ "120000", "天津", "天津", "tianjin" },
			{ "500000", "重庆", "重庆", "chongqing" },
			{ "510100", "成都", "四川", "chengdu" },
			{ "420100", "武汉", "湖北", "wuhan" },
			{ "610100", "西安", "陕西", "xian" } };

	public static String getSignSecret() {
		return SIGN_SECRET;
	}

	/** Whether this build came through Baidu's channel, which has its own updater and no sharing. */
	public static boolean isBaiduSource() {
		return channel != null && channel.toLowerCase().startsWith(BAIDU_CHANNEL);
	}

	/** Baidu builds update through the Baidu update SDK. */
	public static boolean usesBaiduUpdater() {
		return isBaiduSource();
	}

	/** Baidu builds do not share to social platforms. */
	public static boolean isShareDisabled() {
		return isBaiduSource();
	}

	/** Whether the "switch to the located city?" prompt has been shown in this run. */
	public static boolean isPlaceAlertShown() {
		return placeAlertShown;
	}

	public static void setCityAlertShown(boolean shown) {
		placeAlertShown = shown;
	}

	public static void setLocationPrompted(boolean shown) {
		placeAlertShown = shown;
	}

	public static void setGpsTipShown(boolean shown) {
		placeAlertShown = shown;
	}

	/** Marks that the user picked a city in this run. */
	public static void setCityChanged(boolean changed) {
		cityChanged = changed;
	}
}
