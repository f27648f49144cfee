/*
 * Wraps the raw body of a network response in an in-memory InputStream and hands that stream to
 * the listener. Every constructor switches caching off. The two-argument constructor delegates to
 * the one that takes a method code, which also records a creation time. Parsing happens in
 * parseNetworkResponse, and deliverResponse passes the stream on unchanged.
 */
package com.android.volley.toolbox;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import unnamed.BaseRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import unnamed.ResponseCallbacks;

public class InputStreamRequest extends BaseRequest<InputStream> {
    /**
     * Set from the system clock only in the constructor that takes a method code, which the
     * URL-only constructor reaches through this(...).
     */
    private long startTime;

    public InputStreamRequest(String url, ResponseCallbacks.ResponseListener<InputStream> listener) {
        this(0, url, listener);
        setShouldCache(false);
    }

    public InputStreamRequest(int method, String url,
            ResponseCallbacks.ResponseListener<InputStream> listener) {
        super(method, url, listener);
        startTime = System.currentTimeMillis();
        setShouldCache(false);
    }

    public InputStreamRequest(String url,
            Map<String, String> params,
            ResponseCallbacks.ResponseListener<InputStream> listener) {
        // This overload passes the parameter map to BaseRequest instead of a method code.
        super(url, listener, params);
        setShouldCache(false);
    }

    @Override
    protected ResponseCallbacks<InputStream> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        ByteArrayInputStream bais;
        try {
            // A null body makes the ByteArrayInputStream constructor throw, and the catch turns
            // that into a ParseError instead of a crash.
            bais = new ByteArrayInputStream(data);
        } catch(Exception e) {
            return ResponseCallbacks.error(new ParseError(e));
        }
        // The stream reads directly over the response's byte array.
        return ResponseCallbacks.success(bais,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(InputStream response) {
        mListener.onResponse(response);
    }

}
