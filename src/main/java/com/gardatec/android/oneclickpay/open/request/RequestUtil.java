package com.gardatec.android.oneclickpay.open.request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.gardatec.android.jni.Encrypt;
import com.gardatec.android.oneclickpay.open.CustomDialog;
import com.gardatec.android.oneclickpay.open.util.HashUtil;
import com.gardatec.android.oneclickpay.open.util.NetworkUtil;
import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    private static final String TAG = RequestUtil.class.getSimpleName();

    public static String encrypt(final int reqType, final String text) {

        if (text == null) {
            return null;
        }

        String data = "";
        final Encrypt f = new Encrypt();
        if (f != null) {
            data = f.a(reqType, text);
        }
        return data;
    }

    /**
     * 解密响应并转换成Json.
     */
    public static JSONObject parseResponse(final Context context, final Bundle result, final int reqType) {

        JSONObject resultJson = null;
        try {
            // 处理放弃请求状态码.
            if (result != null && result.getInt("op_code") == 4) {
                Logger.info(TAG, "user give up, do nothing");
                resultJson = new JSONObject();
                resultJson.put("retcode", "-2");
            }
            // 处理错误状态码.
            else if (result == null || result.getInt("op_code") != 1) {
                Logger.warn(TAG, "HttpOp.OP_CODE = ", result.getInt("op_code"));
                resultJson = new JSONObject();
                resultJson.put("retcode", "-1");
                resultJson.put("retmsg", "网络连接出错！");
            }
            // 处理正常返回的数据.
            else {
                final byte[] data = result.getByteArray("data");

                // 不存在数据
                if (data == null) { // 返回空.

                }
                // 解密后的数据.
                else {

                    final String text = new String(data, "UTF-8");
                    if (text != null && text.length() > 5) {
                        final String compareText = text.substring(0, 6).toLowerCase(Locale.ENGLISH);
                        if (compareText.indexOf("<html") >= 0 || compareText.indexOf("<!doc") >= 0) {
                            resultJson = new JSONObject();
                            resultJson.put("retcode", "-1");
                            resultJson.put("retmsg", "连接失败,请检查网络设置,可能是WiFi已连接但需要登录网页认证！");
                            return resultJson;
                        }
                    }

                    String resultStr = decrypt(reqType, text);
                    if (resultStr != null && !resultStr.startsWith("{")) {
                        // 以0重新解密.
                        resultStr = decrypt(0, text);
                        Logger.info(TAG, "数据异常，可能超时，经重新处理后数据  = ", resultStr);
                    }
                    Logger.info(TAG, "解密后数据为 ", resultStr);

                    resultJson = resultStr != null && resultStr.startsWith("{") ? new JSONObject(resultStr) : null;
                }
            }
        }
        catch (final JSONException ex) {
            resultJson = null;
            ex.printStackTrace();
        } catch (final Exception ex) {
            resultJson = null;
            ex.printStackTrace();
        }

        return resultJson;
    }

    public static boolean isWifiConnected(final Context context) {

        boolean result = false;
        try {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                result = wifiManager.isWifiEnabled();
                if (result) {
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    result = wifiInfo.getIpAddress() != 0;
                }
            }
        } catch (final Exception ex) {
        }
        return result;
    }

    /**
     * 检查响应数据.<br>
     * <i>数据为空(并提示异常)或用户放弃(retcode为-2)时返回true</i>.
     */
    public static boolean checkResponse(final Context context, final JSONObject resultJson) {

        // 数据异常
        if (resultJson == null) {

            if (context instanceof Activity) {
                final CustomDialog dialog =
                        new CustomDialog(context, ResourceUtil.getStyleId(context, "com_gardatec_android_dialog"));

                dialog.setTitleText("提示");
                dialog.setMessage("很抱歉，数据异常，请稍后重试。");

                dialog.setConfirmCallback(new NoOpFinishCallback());
                dialog.show();
            }

            return true;
        }

        if (!"-2".equals(resultJson.optString("retcode"))) {
            return false;
        }

        // 用户放弃
        return true;
    }

    public static String decrypt(final int reqType, final String text) {
        String result = text;
        if (reqType >= 0) {
            final Encrypt f = new Encrypt();
            if (f != null) {
                result = f.b(reqType, text);
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * 获取WiFi的MAC地址; 取不到时临时开启WiFi重试, 结束后恢复原来的WiFi状态.
     */
    public static String getWifiMacAddress(final Context context) {

        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();

        String mac = info != null ? info.getMacAddress() : null;

        if (info != null && mac == null) {
            final boolean wifiEnabled = wifiManager.isWifiEnabled();

            try {
                for (int i = 0; i < 3; i++) {
                    // 尝试开启WiFi,并等待开启.
                    if (!wifiManager.setWifiEnabled(true)) {
                        continue;
                    }

                    Thread.sleep(200); // 200ms

                    info = wifiManager.getConnectionInfo();
                    mac = info == null ? null : info.getMacAddress();
                    if (mac != null) {
                        break;
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            } finally {
                // 原来未开启WiFi时关闭WiFi.
                if (!wifiEnabled) {
                    try {
                        wifiManager.setWifiEnabled(false);
                    } catch (final Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        }

        return mac;
    }

    public static String buildDeviceParams(final Context context) {

        // 封装更多的设备信息.
        final StringBuilder sb = new StringBuilder(256);

        // 识别为android_freepay.
        sb.append("h_model=");
        sb.append("android_freepay");

        // 客户端版本.
        sb.append("&h_edition=");
        sb.append("1");

        sb.append("&h_location=");

        // 设备信息.
        final StringBuilder deviceInfo = new StringBuilder(160);
        final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceId = telManager.getDeviceId();
        if (deviceId != null && deviceId.length() > 0) {
            deviceInfo.append(HashUtil.hash(deviceId));
        }

        // 手机系统信息
        deviceInfo.append("||");
        deviceInfo.append(android.os.Build.MODEL);
        deviceInfo.append("|");
        deviceInfo.append(android.os.Build.VERSION.RELEASE); // android version.
        deviceInfo.append(",sdk");
        deviceInfo.append(android.os.Build.VERSION.SDK_INT); // android sdk build version
        deviceInfo.append("|");
        final String wifiMac = RequestUtil.getWifiMacAddress(context);
        if (wifiMac != null && wifiMac.length() > 0) {
            deviceInfo.append(HashUtil.hash(deviceId + wifiMac));
        }

        deviceInfo.append("|");
        try {
            final String imsi = telManager.getSubscriberId();
            if (imsi != null) {
                deviceInfo.append(HashUtil.hash(imsi));
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        String netEnv = NetworkUtil.isRooted(context) ? "1" : "0";
        deviceInfo.append("|").append(netEnv).append("|");

        sb.append(Uri.encode(deviceInfo.toString()));

        // 外置参数.
        sb.append("&h_exten=");

        return sb.toString();
    }
}
