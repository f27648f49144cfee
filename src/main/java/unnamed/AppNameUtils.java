/*
 * The city the user has chosen, read from the preferences DateUtils.setCityName and setCityCode
 * write ("CITYNAME", "CITYCODE"); Shanghai until one is chosen, as DateUtils reports too.
 */
package unnamed;

import com.android.core.util.SharedUtil;

public class AppNameUtils {

	private static final String DEFAULT_CITY_NAME = "上海";
	private static final String DEFAULT_CITY_CODE = "310000";

	private AppNameUtils() {
	}

	public static String getCityName() {
		String name = SharedUtil.getPreferStr("CITYNAME");
		return StringUtil.isEmpty(name) ? DEFAULT_CITY_NAME : name;
	}

	public static String getCityCode() {
		String code = SharedUtil.getPreferStr("CITYCODE");
		return StringUtil.isEmpty(code) ? DEFAULT_CITY_CODE : code;
	}
}
