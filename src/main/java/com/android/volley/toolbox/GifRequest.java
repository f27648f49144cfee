package com.android.volley.toolbox;

import unnamed.BaseRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import unnamed.ResponseCallbacks;
import unnamed.VolleyLog;

public class GifRequest extends BaseRequest<byte[]> {
    
    /** Socket timeout in milliseconds for gif request */
    private static final int IMAGE_TIMEOUT_MS = 10000;

    /** Default number of retries for image requests */
    private static final int IMAGE_MAX_RETRIES = 1;

    /** Default backoff multiplier for image requests */
    private static final float IMAGE_BACKOFF_MULT = 1f;
    
    /** Decoding lock so that we don't decode more than one image at a time (to avoid OOM's) */
    private static final Object sDecodeLock = new Object();
    
    public GifRequest(String url, ResponseCallbacks.ResponseListener<byte[]> listener) {
        super(0, url, listener);
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES,
                IMAGE_BACKOFF_MULT));
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }
    
    @Override
    protected ResponseCallbacks<byte[]> parseNetworkResponse(NetworkResponse response) {
        /*
         * Serialize all decode on a global lock to reduce concurrent heap usage.
         */
        synchronized (sDecodeLock) {
            try {
                return doParse(response);
            } catch (OutOfMemoryError e) {
                VolleyLog.warn("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                return ResponseCallbacks.error(new ParseError(e));
            }
        }
    }

    private ResponseCallbacks<byte[]> doParse(NetworkResponse response) {
        byte[] data = response.data;
        ResponseCallbacks<byte[]> result;
        if (data==null) {
            result = ResponseCallbacks.error(new ParseError());
        } else if(data.length > 10) {
            result = ResponseCallbacks.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            result = ResponseCallbacks.error(new ParseError());
        }
        return result;
    }

    @Override
    public void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    
}
