package com.gardatec.android.oneclickpay.open.request;

import com.gardatec.android.http.HttpRequester;

public class RequestThread extends Thread {

    protected HttpRequester httpClient;
}
