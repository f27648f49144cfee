package com.gardatec.android.oneclickpay.open.request;

public class Logger {

    public static void info(final String key, final Object... value) {
    }

    public static void warn(final String key, final Object... value) {
    }
}
