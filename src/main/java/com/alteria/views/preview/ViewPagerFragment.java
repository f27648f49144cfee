/*
 * Shows one large image in a pager page, using a zooming, subsampling view, with an optional
 * thumbnail mask laid over it until the full image is ready. A local file URI goes straight to the
 * scale view. Any other asset goes through a progressive SuperImageRequest that reports download
 * percent. If that request fails, or the scale view later cannot decode the result, a plain bitmap
 * request for ImageUrlUtil.getImageUrl(asset) is tried instead. Success paths end in hideMask, and
 * the error view appears on a local decode failure or when both network requests fail.
 */
package com.alteria.views.preview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.android.volley.toolbox.Scheme;
import com.android.volley.toolbox.SuperImageObject;
import com.android.volley.toolbox.SuperImageRequest;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.alteria.R;
import com.github.lzyzsd.circleprogress.DonutProgress;

import unnamed.CallbackHandler;
import unnamed.ImageUrlUtil;
import com.android.volley.VolleyError;
import unnamed.ResponseCallbacks.ProgressListener;
import unnamed.ResponseCallbacks.ResponseListener;
import unnamed.StringUtil;

public class ViewPagerFragment extends ViewPagerFragmentBase {

    /**
     * Created in onCreateView and null before that, which getCurrentImageRect checks.
     */
    private SubsamplingScaleImageView scaleImageView;
    private View mRoot; // 整个图片展示的view
    private ImageView maskImg;
    private ViewPicture originPicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_bigimage_scaleimg, container,
                false);
        final DonutProgress progress = (DonutProgress) root
                .findViewById(R.id.progress);
        final View errorView = root.findViewById(R.id.error);
        // A saved asset is used only if none was set on this instance, so a value passed to
        // setAsset before the view is built wins over the restored one.
        if (savedInstanceState != null && asset == null
                && savedInstanceState.containsKey(BUNDLE_ASSET)) {
            asset = savedInstanceState.getString(BUNDLE_ASSET);
        }

        scaleImageView = (SubsamplingScaleImageView) root
                .findViewById(R.id.scaleimg);
        maskImg = (ImageView) root.findViewById(R.id.maskimg);
        mRoot = root.findViewById(R.id.big_img);
        // Listeners are wired before the asset check, so taps work even on a page with no asset.
        scaleImageView.setOnClickListener(mClickListener);
        scaleImageView.setOnLongClickListener(mLongClickListener);


        // With no asset the page stays empty: the mask keeps its layout visibility and no request
        // starts.
        if (asset == null) {
            return root;
        }

        // 使用缩略图填充
        if (iGetter != null && iGetter.getPreview() != null) {
            maskImg.setVisibility(View.VISIBLE);
            maskImg.setImageBitmap(iGetter.getPreview());
            // The mask gets the same click listener, so taps behave the same while it covers the
            // scale view.
            maskImg.setOnClickListener(mClickListener);
        } else {
            // Without a preview, later hideMask calls do nothing, because hideMask only acts on a
            // visible view.
            maskImg.setVisibility(View.GONE);
        }
        if (Scheme.ofUri(asset) == Scheme.FILE) {// 本地文件加载
            scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onImageLoadError(Exception e) {
                    // post queues the change on the view's message queue, so the error view is
                    // changed on the view's UI thread.
                    scaleImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            scaleImageView.setImage(ImageSource.uri(asset));
            // A local file has no download, so the progress ring is hidden at once. The mask is
            // scheduled to go even before decoding finishes.
            progress.setVisibility(View.GONE);
            hideMask(maskImg, 500);
        } else {// 网络图片加载
            // For network images, a decode failure in the scale view starts a second download of
            // the plain image URL as a bitmap.
            scaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onImageLoadError(Exception e) {

                    scaleImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(asset), new ResponseListener<Bitmap>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResponse(Bitmap response) {
                                    showBitmap(response);
                                }

                                @Override
                                public void onErrorResponse(VolleyError requestError) {

                                }

                                // A null bitmap is ignored, which leaves the mask and the current
                                // view content in place.
                                public void showBitmap(Bitmap bitmap) {
                                    if (bitmap == null)
                                        return;
                                    scaleImageView.setImage(ImageSource.bitmap(bitmap));
                                    hideMask(maskImg, 500);
                                }
                            }, false);
                        }
                    });
                }
            });

            // onStart shows the progress ring and onProgress drives it. The result arrives as a
            // file path or a bitmap in a SuperImageObject.
            SuperImageRequest request = new SuperImageRequest(asset, new ResponseListener<SuperImageObject>() {
                @Override
                public void onStart() {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResponse(SuperImageObject response) {
                    showObject(response);
                }

                @Override
                public void onErrorResponse(VolleyError requestError) {
                    // The progress ring is hidden before the fallback, so only the fallback image
                    // or the error view follows.
                    progress.setVisibility(View.GONE);
                    scaleImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(asset), new ResponseListener<Bitmap>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResponse(Bitmap response) {
                                    showBitmap(response);
                                }

                                @Override
                                public void onErrorResponse(VolleyError requestError) {
                                    // This is reached only when both the SuperImageRequest and
                                    // this fallback have failed. The mask is removed as well.
                                    errorView.setVisibility(View.VISIBLE);
                                    hideMask(maskImg, 500);
                                }

                                public void showBitmap(Bitmap bitmap) {
                                    if (bitmap == null)
                                        return;
                                    scaleImageView.setImage(ImageSource.bitmap(bitmap));
                                    hideMask(maskImg, 500);
                                }
                            }, false);
                        }
                    });
                }

                // A file path is used ahead of a bitmap when both are set. If neither is present,
                // the progress ring is hidden but the mask stays.
                public void showObject(SuperImageObject object) {
                    progress.setVisibility(View.GONE);
                    if (object == null)
                        return;
                    if (StringUtil.isNotEmpty(object.mFilePath)) {
                        scaleImageView.setImage(ImageSource.uri(object.mFilePath));
                        hideMask(maskImg, 500);
                    } else if (object.mBitmap != null) {
                        scaleImageView.setImage(ImageSource.bitmap(object.mBitmap));
                        hideMask(maskImg, 500);
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(float percent) {
                    // Scales a 0-to-1 fraction to a percentage: 0.42 becomes 42, and the cast
                    // truncates, so 0.999 shows 99.
                    progress.setProgress((int) (100 * percent));
                }
            });
            // The request gets the same URL that the fallback bitmap requests use.
            request.setPreviewImg(ImageUrlUtil.getImageUrl(asset));
            HttpService.VOLLEY.startSuperImageRequest(request);
        }

        return root;
    }

    private boolean animOn = false;
    protected final int ANIM_DELAY = 300;

    /**
     * Visibility is checked when hideMask is called, not when the delayed task runs. Several calls
     * before the delay ends each post a hide, while a view already gone is left alone.
     */
    private void hideMask(final View view, int delay) {
        if (view.getVisibility() == View.VISIBLE) {
            new CallbackHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, delay);
        }
    }

    /**
     * Null until onCreateView has created the scale view, and also null while that view has no
     * image placed.
     */
    public Rect getCurrentImageRect() {
        return scaleImageView != null ? getImageViewRect(scaleImageView) : null;
    }

    /**
     * Where the whole image is drawn inside the scale view, in view coordinates; null while the
     * view has no image placed yet.
     */
    private static Rect getImageViewRect(SubsamplingScaleImageView view) {
        PointF topLeft = view.sourceToViewCoord(0, 0);
        // sWidth and sHeight are the source image size, so these two points are the image's
        // corners mapped into view coordinates.
        PointF bottomRight = view.sourceToViewCoord(view.getSWidth(), view.getSHeight());
        if (topLeft == null || bottomRight == null) {
            return null;
        }
        // Float coordinates are truncated. For example, a 1000x500 source at scale 0.5 with
        // translation (0, 100) maps its corners to (0, 100) and (500, 350), giving Rect(0, 100,
        // 500, 350).
        return new Rect((int) topLeft.x, (int) topLeft.y, (int) bottomRight.x, (int) bottomRight.y);
    }
}
