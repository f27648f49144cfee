package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;

import unnamed.BaseRequest;
import unnamed.ResponseCallbacks;
import unnamed.VolleyLog;

/**
 * 图片请求：把返回的数据解码成不超过maxWidth x maxHeight的Bitmap，宽高为0表示不限
 */
public class ImageRequest extends BaseRequest<Bitmap> {

	private static final int IMAGE_TIMEOUT_MS = 1000;
	private static final int IMAGE_MAX_RETRIES = 2;
	private static final float IMAGE_BACKOFF_MULT = 2f;

	/** 同一时间只解码一张图片，避免OOM */
	private static final Object sDecodeLock = new Object();

	private final int mMaxWidth;
	private final int mMaxHeight;
	private final Bitmap.Config mDecodeConfig;

	public ImageRequest(String url, ResponseCallbacks.ResponseListener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig) {
		super(0, url, listener);
		setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mDecodeConfig = decodeConfig;
	}

	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}

	@Override
	protected ResponseCallbacks<Bitmap> parseNetworkResponse(NetworkResponse response) {
		synchronized (sDecodeLock) {
			try {
				return doParse(response);
			} catch (OutOfMemoryError e) {
				VolleyLog.warn("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				return ResponseCallbacks.error(new ParseError(e));
			}
		}
	}

	private ResponseCallbacks<Bitmap> doParse(NetworkResponse response) {
		byte[] data = response.data;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = mDecodeConfig;
		Bitmap bitmap;
		if (mMaxWidth == 0 && mMaxHeight == 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		} else {
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;
			if (actualWidth <= 0 || actualHeight <= 0) {
				return ResponseCallbacks.error(new ParseError(response));
			}
			int desiredWidth = SuperImageRequest.getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
			int desiredHeight = SuperImageRequest.getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
				tempBitmap.recycle();
			} else {
				bitmap = tempBitmap;
			}
		}
		if (bitmap == null) {
			return ResponseCallbacks.error(new ParseError(response));
		}
		return ResponseCallbacks.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
	}

	/** 不小于目标尺寸的最大2的幂采样率 */
	public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}
		return (int) n;
	}
}
