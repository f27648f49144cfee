/*
 * Static helpers that read the install channel from manifest meta-data, the Wi-Fi state and a
 * device identifier, plus a repeat-click guard. lastClickTime is the only state, and all click
 * checks share it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceHelper {

    public static String getChannel(Context context) {
        // Falls back to the default channel when the key is absent or cannot be read.
        String channel = DeviceHelper.getMetaData(context, "UMENG_CHANNEL");
        if (channel == null) {
            return ColorPalette.DEFAULT_CHANNEL;
        }
        return channel;
    }

    public static String getMetaData(Context context, String meta) {
        String metaData = null;
        Bundle data = null;
        try {
            String pkgName = context.getPackageName();

            // A missing package or an absent metaData bundle throws inside the try and is caught,
            // so both return null. Non-string values are returned through toString.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            data = info.metaData;
            Object ob = data.get(meta);
            if (ob != null) {
                metaData = ob.toString();
            }
        } catch (Exception e) {
        }
        return metaData;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null network info counts as not connected.
        return info != null && info.isConnected();
    }

    public static String getImeiOrAndroidId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null or all-zero device ID falls back to ANDROID_ID, and then to an empty string.
        if (imei == null || "000000000000000".equals(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (imei == null) {
                imei = "";
            }
        }
        return imei;
    }

    private static long lastClickTime;

    /**
     * 判断是否重复点击
     */
    public static boolean isRepeatClick() {
        return isRepeatClickWithin(500);
    }

    /**
     * 判断距离上次点击是否小于within时间(毫秒)
     */
    public static boolean isRepeatClickWithin(long within) {
        long currentTime = SystemClock.elapsedRealtime();
        // A rejected tap does not move the mark. With within 500, a click accepted at 1000 ms
        // makes a tap at 1300 return true, while one at 1600 returns false and becomes the new
        // mark.
        if (lastClickTime == 0) {
            lastClickTime = currentTime;
            return false;
        }
        if ((currentTime - lastClickTime) < within) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }
}
