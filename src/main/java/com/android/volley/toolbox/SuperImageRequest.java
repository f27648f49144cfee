/*
 * Downloads an image and turns the response into a SuperImageObject. A not-modified response has
 * its body read as text into the path slot; any other response is decoded into a bitmap. An
 * optional preview string, given through setPreviewImg, supplies a maximum width and height. When
 * both are zero the image is decoded at full size; otherwise it is sampled down and, if still too
 * large, scaled to the size that getResizedDimension derives. The same preview string and bounds
 * build getPreviewCacheKey, and results and progress go to listeners that are each skipped when
 * null.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.core.util.StrUtil;

import unnamed.BaseRequest;
import unnamed.ImageUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import unnamed.ResponseCallbacks;

public class SuperImageRequest extends BaseRequest<SuperImageObject> {

    /**
     * Zero in both bounds means decode at full size; setPreviewImg sets or clears the two
     * together.
     */
    private int mMaxHeight = 0;
    private int mMaxWidth = 0;
    private String mPreviewImg;
    /**
     * Only stored and returned here; parsing never reads it.
     */
    private String mLocalPath;

    public SuperImageRequest(String url, ResponseCallbacks.ResponseListener<SuperImageObject> listener, ResponseCallbacks.ProgressListener progressListener) {
        super(0, url, listener);
        setProgressListener(progressListener);
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    @Override
    protected ResponseCallbacks<SuperImageObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // For a not-modified response the body is decoded as text with the charset from the
            // headers and put in the path slot, with no bitmap.
            if (response.notModified) {
                return ResponseCallbacks.success(new SuperImageObject(new String(
                        response.data, HttpHeaderParser.parseCharset(response.headers)), null),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return doParse(response);
            }
        } catch (Exception e) {
            // Any exception from either branch, including a charset or decode failure, is turned
            // into a ParseError result.
            e.printStackTrace();
            return ResponseCallbacks.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(SuperImageObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverProgress(float progress) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(progress);
        }
    }

    public void setPreviewImg(String img) {
        mPreviewImg = img;
        if (StrUtil.isNotBlank(mPreviewImg)) {
            // The first two entries of the parsed size become the width and height bounds used by
            // doParse and getPreviewCacheKey.
            int[] wh = ImageUtils.parseSize(mPreviewImg);
            mMaxWidth = wh[0];
            mMaxHeight = wh[1];
        } else {
            // A blank preview clears both bounds, so the next parse decodes at full size.
            mMaxHeight = 0;
            mMaxWidth = 0;
        }
    }

    public String getPreviewCacheKey() {
        // With no preview string there is no preview key, and the caller gets null.
        if (StrUtil.isBlank(mPreviewImg)) {
            return null;
        }
        // The key is built from the preview string, not the request URL, together with the current
        // bounds.
        return ImageLoader.getCacheKey(mPreviewImg, mMaxWidth, mMaxHeight);
    }

    private ResponseCallbacks<SuperImageObject> doParse(NetworkResponse response) {
        byte[] data = response.data;
        ResponseCallbacks<SuperImageObject> result;
        Bitmap parsedBitmap;
        if (data == null) {
            result = ResponseCallbacks.error(new ParseError());
        } else if (data.length > 10) {
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            if (mMaxWidth == 0 && mMaxHeight == 0) {
                // With no bounds the whole image is decoded once, in the 16-bit RGB_565 format.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                parsedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            } else {
                // This first pass decodes only the header, filling outWidth and outHeight without
                // allocating pixels.
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
                int actualWidth = decodeOptions.outWidth;
                int actualHeight = decodeOptions.outHeight;
                // Width and height are each resolved by swapping the argument order. With bounds
                // of 200 by 100 and an 800 by 600 image, this gives 133 by 100.
                int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
                int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodeOptions.inInputShareable = true;
                decodeOptions.inPurgeable = true;
                // Sampling uses the real and target sizes, so the decoder can skip pixels before
                // any exact scaling.
                decodeOptions.inSampleSize = ImageRequest.findBestSampleSize(
                        actualWidth, actualHeight, desiredWidth, desiredHeight);
                Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
                // Sampling may still leave the bitmap larger than the target, and only then is an
                // exact scaled copy made.
                if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth ||
                        tempBitmap.getHeight() > desiredHeight)) {
                    parsedBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                    // The sampled bitmap is recycled once the scaled copy exists, so only one full
                    // bitmap stays in memory.
                    tempBitmap.recycle();
                } else {
                    parsedBitmap = tempBitmap;
                }
            }
            // A null bitmap from either decode path, such as a body that is not an image, becomes
            // a ParseError.
            if (parsedBitmap == null) {
                result = ResponseCallbacks.error(new ParseError());
            } else {
                result = ResponseCallbacks.success(new SuperImageObject(null, parsedBitmap),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } else {
            result = ResponseCallbacks.error(new ParseError());
        }
        return result;
    }

    /**
     * Returns the primary dimension that fits the bounds while keeping the aspect ratio; a zero
     * bound means that side is unconstrained.
     */
    static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
            int actualSecondary) {

        // If no dominant value at all, just return the actual.
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            // Only the secondary side is bounded, so the primary side is scaled by the same ratio.
            // With a maximum width of 400 and an 800 by 600 image, the height becomes 600 times
            // 0.5, or 300.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            // Only the primary side is bounded, so it is used as given.
            return maxPrimary;
        }

        // Both sides are bounded, so the primary bound is shrunk if the secondary would overflow.
        // For an 800 by 600 image with bounds of 200 by 100, the ratio is 0.75, 200 times 0.75 is
        // 150, which is over 100, so the width becomes 100 divided by 0.75, or 133.
        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }
}
