/*
 * Completes and signs the parameter map of every FeedRequest. signParams overwrites fixed request
 * fields, fills defaults only where the caller gave none, and drops null values. It then computes
 * an MD5 signature over the sorted pairs and a secret, and adds it as sign with signmethod MD5.
 * The map passed in is changed and returned.
 */
package unnamed;

import android.os.Build;

import com.android.core.util.DateUtil;
import com.alteria.AlteRiaApp;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestSigner {

	public static HashMap<String, String> signParams(
			HashMap<String, String> params) {
		if (!params.containsKey("appkey")) {
			params.put("appkey", "YOUR_APP_KEY");
		}

		// timestamp, v, format and the OS fields are always overwritten, so any caller values for
		// them are lost; key and encryptCode are always removed.
		params.put("timestamp", DateUtil.getCurrentTime());
		params.put("v", "1.0");

		params.put("format", "xml");

		params.put("appSource", ColorPalette.APP_SOURCE);

		params.put("osType", "ANDROID");

		params.put("osVersion", Build.VERSION.RELEASE);

		params.put("mobileType", "android");

		params.remove("key");

		params.remove("encryptCode");

		// The fields from here on are added only when absent, so a caller can override them, e.g.
		// ActivityApi passes its own citycode.
		if (!params.containsKey("appVersion"))
			params.put("appVersion", ClickThrottle.getPreference(AlteRiaApp.getContext(), "version"));

		if (!params.containsKey("apptype"))
			params.put("apptype", "drama");

		if (!params.containsKey("version"))
			params.put("version", "1.0");

		if (!params.containsKey("memberEncode")) {
			String memberEncode = UserSession.getInstance().getMemberEncode();
			if (StringUtil.isNotEmpty(memberEncode)) {
				params.put("memberEncode", memberEncode);
			}
		}

		if (!params.containsKey("citycode")) {
			params.put("citycode", DateUtils.getCityCode());
		}
		if (!params.containsKey("pointx"))
			params.put("pointx", DateUtils.getPointX());

		if (!params.containsKey("pointy"))
			params.put("pointy", DateUtils.getPointY());

		if (!params.containsKey(ColorPalette.DEVICE_ID_KEY)) {
			// 设备id
			params.put("deviceId", ColorPalette.DEVICE_ID);
		}
		if (!params.containsKey(ColorPalette.IMEI_KEY)) {
			params.put("imei", ColorPalette.IMEI);
		}

		// securityCode is looked up by member id and added only when both the id and the stored
		// value are non-empty.
		if (!params.containsKey("securityCode")) {
			String userId = UserSession.getInstance().getMemberId();
			if (StringUtil.isNotEmpty(userId)) {
				String securityCode = GewaraInfoStore.getStoredValue(userId);
				if (StringUtil.isNotEmpty(securityCode)) {
					params.put("securityCode", securityCode);
				}
			}

		}
		List<String> keys = new ArrayList<String>();
		List<String> nullKeys = new ArrayList<String>();

		// Null values are collected and removed from both the map and the key list, so they are
		// neither sent nor signed.
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (p.getValue() == null) {
				nullKeys.add(p.getKey());
			}
			keys.add(p.getKey());
		}

		int nullKeyCount = nullKeys.size();
		for (int j = 0; j < nullKeyCount; j++) {
			params.remove(nullKeys.get(j));
			keys.remove(nullKeys.get(j));
		}

		Collections.sort(keys);
		int length = keys.size();
		Map<String, String> param = new TreeMap<String, String>();
		for (int i = 0; i < length; i++) {
			param.put(keys.get(i), params.get(keys.get(i)));
		}
		String sign = "";
		try {
			sign = sign(param,
					ColorPalette.getSignSecret());
		} catch (Exception e1) {
		}
		params.put("sign", sign);
		params.put("signmethod", "MD5");

		return params;
	}

    /**
     * Pairs are ordered by key through the TreeMap and joined as key=value with "&". The string
     * then goes through StringUtil.stripTrailingChars with "&", the secret is appended, and the
     * UTF-8 bytes are hashed.
     */
    public static String sign(Map<String, String> params, String key)
            throws IOException {
        Map<String, String> tempMap;
        MessageDigest md5 = createMd5Digest();
        // 字典序排序
        tempMap = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : tempMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue())
                    .append("&");
        }
        String sign = StringUtil.stripTrailingChars(sb.toString(), "&") + key;
        byte[] digest = md5.digest(sign.getBytes("UTF-8"));

        StringBuilder hexString = new StringBuilder();
        String part;
        for (int i = 0; i < digest.length; i++) {
            part = Integer.toHexString(0xFF & digest[i]);
            // Single-digit bytes are zero-padded so every byte gives two characters, e.g. 0x0A
            // becomes "0A", and the 16-byte digest always yields 32 hex characters.
            if (part.length() == 1) {
                hexString.append("0");
            }
            hexString.append(part.toUpperCase());
        }
        return hexString.toString().toUpperCase();
    }

    private static MessageDigest createMd5Digest() throws IOException {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider surfaces as an IOException, matching sign's declared
            // exception.
            throw new IOException(e.getMessage());
        }
    }
}
