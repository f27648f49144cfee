/*
 * Start-up work of the main process that AlteRiaApp runs after initEnvironment: completes the
 * request identity in ColorPalette from what initEnvironment found (device id, imei, uuid), puts
 * the version into the web user agent's value, and asks for the online configuration.
 */
package unnamed;

import android.content.Context;

public class InitHelper {

	public void init(Context context) {
		if (ColorPalette.imei == null || ColorPalette.imei.length() == 0) {
			ColorPalette.imei = nullToEmpty(ColorPalette.imeiOrAndroidId);
		}
		ColorPalette.IMEI = ColorPalette.imei;
		ColorPalette.DEVICE_ID = nullToEmpty(ColorPalette.deviceId);
		if (ColorPalette.uuid == null || ColorPalette.uuid.length() == 0) {
			ColorPalette.uuid = ColorPalette.DEVICE_ID;
		}
		PrefsHelper.lastValue = nullToEmpty(ClickThrottle.versionName);
		StatisticsUtil.updateOnlineConfig(context);
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}
}
