package unnamed;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public abstract class RequestSigner2 {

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
        String sign = StringUtil.b(sb.toString(), "&") + key;
        byte[] ciphertext = md5.digest(sign.getBytes("UTF-8"));

        StringBuilder hexString = new StringBuilder();
        String part;
        for (int i = 0; i < ciphertext.length; i++) {
            part = Integer.toHexString(0xFF & ciphertext[i]);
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
            throw new IOException(e.getMessage());
        }
    }
}
