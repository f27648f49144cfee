/*
 * Classifies the device's connection into one of the codes listed on networkType, kept in a static
 * field so every caller sees the last refresh. refreshNetworkType sets 5 when Wi-Fi is connected.
 * Otherwise it asks a new CellInfoCollector for the telephony network type and maps it through
 * mapNetworkType. The predicates read the stored code without refreshing it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkState {
    private static NetworkState instance = null;

    // 1: 其他, 2: 2G, 3: 3G, 4: 4G, 5: WiFi
    public static int networkType = -1;

    private NetworkState() { }

    public boolean isSlowNetwork() {
        // Anything other than Wi-Fi, 3G or 4G counts as slow, including 1 and the unset value -1.
        return networkType != 5 && networkType != 3 && networkType != 4;
    }

    public boolean is2G() {
        return networkType == 2;
    }

    public boolean isWifi() {
        return networkType == 5;
    }

    public void refreshNetworkType(Context context) {
        if (DeviceHelper.isWifiConnected(context)) {
            networkType = 5;
        } else {
            // A new collector each time means its cached type never carries over, so each refresh
            // queries the telephony service again.
            CellInfoCollector cic = new CellInfoCollector();
            int state = getInstance().queryNetworkType(context, cic);
            networkType = getInstance().mapNetworkType(state);
        }
    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NetworkState getInstance() {
        if (null == instance) {
            instance = new NetworkState();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // Returns false when there is no active network or it reports itself unavailable.
        return networkinfo != null && networkinfo.isAvailable();
    }

    public int queryNetworkType(Context context, CellInfoCollector collector) {
        return collector.getNetworkType(context);
    }

    public int mapNetworkType(int networkState) {
        int state;
        // Telephony network types are grouped: the listed 2G types give 2, the 3G types give 3 and
        // LTE gives 4. Any other value, including an unknown type, gives 1.
        switch (networkState) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case 11:// NETWORK_TYPE_IDEN;
                state = 2;
                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:// 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EHRPD:// NETWORK_TYPE_EHRPD
            case 12: // NETWORK_TYPE_EVDO_B
            case 15: // NETWORK_TYPE_HSPAP
                state = 3;
                break;

            case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                state = 4;
                break;

            default:
                state = 1;
                break;
        }
        return state;
    }
}
