/*
 * Persists a small list of string key/value pairs in one file on external storage, written as JSON
 * and then encoded as numbers. getStoredValue loads and scans the whole file on the calling
 * thread. putStoredValue loads, updates and rewrites the file on an AsyncTask under the class
 * lock, so a read right after a put can still see the old value. The class also maps a few server
 * error codes to account dialogs and runs the security-verify request, setting
 * UserCenterActivity's pending-check flag from the outcome.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.activities.usercenter.UserCenterActivity;
import com.alteria.model.wala.CommonResult;
import com.alteria.model.wala.Feed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import com.android.volley.VolleyError;

/**
 * @desc:通用信息保存，存放在外部存储的 gewara.info 中
 */

public class GewaraInfoStore {

    /**
     * Returns null when the file is missing or the key is absent; with duplicate keys the first
     * entry wins.
     */
    public static String getStoredValue(String key) {
        String value = null;
        KeyValueStore store = loadStore();
        if (store != null) {
            KeyValueStore.Entry desiredEntry = null;
            List<KeyValueStore.Entry> entries = store.getEntries();
            for (KeyValueStore.Entry entry : entries) {
                if (key.equals(entry.getKey())) {
                    desiredEntry = entry;
                    break;
                }
            }
            if (desiredEntry != null) {
                value = desiredEntry.getValue();
            }
        }
        return value;
    }

    public static void putStoredValue(final String key, final String value) {
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // The class lock makes concurrent puts run one at a time, so one write's load,
                // change and save cannot overwrite another's; reads do not take this lock.
                synchronized (GewaraInfoStore.class) {
                    KeyValueStore store = loadStore();
                    if (store == null) {
                        store = new KeyValueStore();
                    }

                    boolean keyPresent = false;

                    // getEntries returns the store's own list, so setValue and add change the
                    // store that is saved below.
                    List<KeyValueStore.Entry> entries = store.getEntries();
                    for (KeyValueStore.Entry entry : entries) {
                        if (key.equals(entry.getKey())) {
                            entry.setValue(value);
                            keyPresent = true;
                            break;
                        }
                    }
                    if (!keyPresent) {
                        entries.add(new KeyValueStore.Entry(key, value));
                    }

                    saveStore(store);
                }
                return null;
            }
        }.execute();
    }

    private static void saveStore(KeyValueStore keyValueStore) {
        JsonHelper mapper = new JsonHelper();
        String value = mapper.toJson(keyValueStore);
        BufferedWriter writer = null;
        // Missing parent directories and the file are created first; failures are only printed,
        // and the write below is still attempted.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/com.alteria/files/gewara.info");
        if (!file.exists()) {
            File directory;
            try {
                directory = file.getParentFile();
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // FileWriter truncates, so the whole encoded store replaces the previous file
            // contents.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(encode(value));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static KeyValueStore loadStore() {
        KeyValueStore store = null;
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/com.alteria/files/gewara.info");
        // A missing file skips parsing and returns null; getStoredValue then returns null and
        // putStoredValue starts a new store.
        if (file.exists()) {
            StringBuffer storeContent = new StringBuffer();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String next;
                // Lines are joined without separators; encode output contains only digits, signs
                // and '%', so nothing is lost.
                while ((next = reader.readLine()) != null) {
                    storeContent.append(next);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            JsonHelper mapper = new JsonHelper();
            store = mapper.fromJson(decode(storeContent.toString()), KeyValueStore.class);
        }
        return store;
    }

    /**
     * Reverses encode: it splits on '%', subtracts 27 from each number and appends the result as a
     * char, so "92%73%" gives 'A' then '.'. Any parse failure returns null rather than a partial
     * string.
     */
    public static String decode(String string) {
        String result = null;
        try {
            result = new String();
            StringTokenizer t = new StringTokenizer(string, "%");
            while (t.hasMoreElements()) {
                int iChar = Integer.parseInt((String) t.nextElement());
                result += (char) (iChar - 27);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Turns each ISO-8859-1 byte into its value plus 27 followed by '%', so "A." becomes "92%73%".
     * An empty input gives an empty result, and any exception also yields an empty string.
     */
    public static String encode(String string) {
        String result = "";
        try {
            byte[] inputByte = string.getBytes("ISO-8859-1");
            result = new String();
            for (int i = 0; i < inputByte.length; i++) {
                int iChar = inputByte[i] + 27;
                inputByte[i] = (byte) iChar;
                result = result + iChar + "%";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Returns true when a dialog handled the code: 8100 shows the bind-phone prompt with errMsg,
     * 4999 the verify prompt and 3100 a plain message. Any other code returns false so the caller
     * handles it.
     */
    public static boolean handleErrorCode(Context context, String code, String errMsg) {
        if("8100".equals(code)){
            AccountDialogs.showBindPhoneDialog(context, errMsg);
        }else if("4999".equals(code)){
            AccountDialogs.showVerifyAccountDialog(context);
        } else if ("3100".equals(code)) {
            AccountDialogs.showMessageDialog(context, errMsg);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 判断用户是否可以登录
     */
    public static void checkSecurityVerify(final Context context, final SecurityVerifyListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.member.isSecurityVerify");
        // The response is treated as a Feed and cast to CommonResult only when successful, so the
        // request must produce that type.
        FeedRequest2 request = new FeedRequest2(4, params, new ResponseCallbacks.ResponseListener() {

            @Override
            public void onResponse(Object response) {
                Feed feed = (Feed) response;
                if (feed.success()) {
                    CommonResult result = (CommonResult) feed;
                    // Result 1 clears the pending-check flag and prompts verification, and result
                    // 2 sets the flag and prompts phone binding. Both report true to the listener;
                    // any other result reports false.
                    if ("1".equals(result.result)) {
                        UserCenterActivity.setLoginCheckPending(false);
                        AccountDialogs.showVerifyAccountDialog(context);
                        listener.onSecurityVertifySuccess(true);
                    } else if ("2".equals(result.result)) {//未绑定
                        UserCenterActivity.setLoginCheckPending(true);
                        AccountDialogs.showBindPhoneDialog(context, "为保护您的账户安全，请先绑定手机号");
                        listener.onSecurityVertifySuccess(true);
                    } else {
                        listener.onSecurityVertifySuccess(false);
                    }
                } else {
                    // Both a failed feed and a network error report failure, show the message as a
                    // toast and leave the check pending.
                    listener.onSecurityVertifyFail();
                    AppToast.ShowToast(feed.error);
                    UserCenterActivity.setLoginCheckPending(true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onSecurityVertifyFail();
                AppToast.ShowToast(error.getMessage());
                UserCenterActivity.setLoginCheckPending(true);
            }

            @Override
            public void onStart() {
                listener.onSecurityVertifyStart();
            }
        });
        HttpService.VOLLEY.startCashLoad("", request, true);
    }

    /**
     * Callbacks for checkSecurityVerify: start fires when the request begins, success carries true
     * only for results 1 and 2, and fail covers unsuccessful feeds and network errors.
     */
    public interface SecurityVerifyListener {
        void onSecurityVertifyStart();
        void onSecurityVertifySuccess(boolean smsCheckOpen);
        void onSecurityVertifyFail();
    }
}
