/*
 * Draws a full-screen header for a drama. With a top picture, that picture becomes the cover.
 * Otherwise the logo is shown as a poster over a blurred copy of the drama picture. Each bindDrama
 * call makes one screen-sized bitmap and canvas. After each image stage the header layout is drawn
 * into it and passed to HeaderListener.onPosterChanged, with false while placeholders show and
 * true once real images are in. posterShown and playTutorialShown remember what setContentHidden
 * may restore, and blurredBitmap stays set between binds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.core.net.http.volley.HttpService;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.model.Drama;
import com.alteria.views.BaseViewHolder;
import com.makeramen.RoundedImageView;
import com.android.volley.VolleyError;

public class HeaderViewHolder extends BaseViewHolder {

    /**
     * Holds the last output bitmap that was drawn with real images rather than placeholders.
     */
    private Bitmap currentBitmap;
    private HeaderListener listener;
    private View headerLayout;
    private ImageView coverImage;
    private RoundedImageView posterImage;
    private ImageView downIcon;
    private ImageView playTutorial;

    /**
     * These fields outlive a single bind. Once blurredBitmap is set, even from the background blur
     * task, later poster loads reuse it instead of fetching and blurring again.
     */
    private Bitmap posterBitmap;
    private Bitmap blurredBitmap;

    /**
     * posterShown is set by bindDrama and playTutorialShown by setPlayTutorialVisible.
     * setContentHidden reads both to decide which views to bring back.
     */
    private boolean posterShown;
    private boolean playTutorialShown;

    public HeaderViewHolder(View itemView, HeaderListener l) {
        super(itemView);
        listener = l;
        headerLayout = findViewById(R.id.rl_show_detail_poster);
        coverImage = (ImageView) findViewById(R.id.iv_show_detail_cover);
        downIcon = (ImageView) findViewById(R.id.iv_show_detail_down);
        posterImage = (RoundedImageView) findViewById(R.id.iv_show_detail_poster);
        playTutorial = (ImageView) findViewById(R.id.play_tutorial);

        // The header is sized to the full screen, matching the output bitmap created in bindDrama,
        // so drawing the layout fills the bitmap exactly.
        headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                DisplayUtil.getScreenWidth(AlteRiaApp.getAppContext()),
                DisplayUtil.getScreenHeight()));

        downIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownClick();
                }
            }
        });

        playTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTutorialClick();
                }
            }
        });

    }

    public void bindDrama(Drama drama) {
        // A null drama, which also covers resetView(null), leaves every view and the listener
        // untouched.
        if (drama == null) {
            return;
        }

        final RelativeLayout.LayoutParams headerLayoutParams =
                (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        // the header is drawn into this bitmap and handed to the listener
        final Bitmap outputBitmap = Bitmap.createBitmap(
                DisplayUtil.getScreenWidth(AlteRiaApp.getAppContext()),
                DisplayUtil.getScreenHeight(),
                Bitmap.Config.ARGB_8888);
        // This canvas draws into the screen-sized ARGB_8888 bitmap made on each bind, at 4 bytes
        // per pixel. A 1080x1920 screen takes 8,294,400 bytes.
        final Canvas canvas = new Canvas(outputBitmap);
        // Clearing no bits and setting these two turns on anti-aliasing and bitmap filtering for
        // every paint used on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (StringUtil.isNotEmpty(drama.appTopPic)) {

            // In this branch the poster view is hidden (GONE below), so posterShown is false to
            // stop setContentHidden from showing it again.
            posterShown = false;
            final String dramaLogo = drama.appTopPic;
            HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(dramaLogo),
                    new ResponseCallbacks.ResponseListener() {
                        @Override
                        public void onStart() {
                            // When the request starts, a placeholder cover is drawn and reported
                            // with false, so the listener gets a frame before the real image
                            // arrives.
                            coverImage.setImageResource(R.drawable.default_img);
                            headerLayout.draw(canvas);
                            if (listener != null) {
                                listener.onPosterChanged(outputBitmap, false);
                            }
                        }

                        @Override
                        public void onResponse(Object response) {
                            onBitmapLoaded((Bitmap) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A null bitmap or an error response changes nothing, so the
                            // placeholder frame stays the last one reported.
                            if (bitmap != null) {
                                coverImage.setImageBitmap(bitmap);
                                headerLayout.draw(canvas);
                                currentBitmap = outputBitmap;
                                if (listener != null) {
                                    listener.onPosterChanged(outputBitmap, true);
                                }
                            }
                        }
                    }, true);

            posterImage.setVisibility(View.GONE);
        } else {
            // Without a top picture the poster is visible, so setContentHidden is allowed to
            // toggle it.
            posterShown = true;
            // The blur source prefers dramaPicture and falls back to logo, while the poster itself
            // is always loaded from logo.
            final String picUrl = StringUtil.isNotEmpty(drama.dramaPicture)
                    ? drama.dramaPicture : drama.logo;
            posterImage.setVisibility(View.VISIBLE);

            HttpService.VOLLEY.startImageRequest(
                    ImageUrlUtil.toSizedUrl(drama.logo, false),
                    new ResponseCallbacks.ResponseListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResponse(Object response) {
                            onBitmapLoaded((Bitmap) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        public void onBitmapLoaded(final Bitmap bitmap) {
                            if (bitmap != null) {
                                posterBitmap = bitmap;
                                // If a blur is already kept from an earlier bind, the poster and
                                // that blur are shown at once and no second request is made.
                                if (blurredBitmap != null) {
                                    posterImage.setImageBitmap(bitmap);
                                    coverImage.setImageBitmap(blurredBitmap);
                                    headerLayout.draw(canvas);
                                    currentBitmap = outputBitmap;
                                    if (listener != null) {
                                        listener.onPosterChanged(outputBitmap, true);
                                    }
                                } else {
                                    // Only when no blur exists yet is the blur source fetched. Its
                                    // bitmap then goes to blurPoster.
                                    HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getImageUrl(picUrl),
                                            new ResponseCallbacks.ResponseListener() {
                                                @Override
                                                public void onStart() {
                                                    // Both the cover and the poster show placeholders
                                                    // while the blur source loads, and that frame is
                                                    // reported with false.
                                                    coverImage.setImageResource(R.drawable.default_img);
                                                    posterImage.setImageResource(R.drawable.default_img);
                                                    headerLayout.draw(canvas);

                                                    if (listener != null) {
                                                        listener.onPosterChanged(outputBitmap, false);
                                                    }
                                                }

                                                @Override
                                                public void onResponse(Object response) {
                                                    onBitmapLoaded((Bitmap) response);
                                                }

                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                }

                                                public void onBitmapLoaded(Bitmap bitmap) {
                                                    // The blur runs asynchronously. The poster bitmap
                                                    // stored just above is put on screen only when the
                                                    // blur result is delivered.
                                                    blurPoster(bitmap, canvas, outputBitmap);
                                                }
                                            }, true);
                                }
                            }
                        }
                    }, true);
        }
    }

    // blurs the picture off the main thread and uses it as the header cover
    private void blurPoster(final Bitmap bitmap, final Canvas canvas,
                            final Bitmap outputBitmap) {

        (new AsyncTask<Bitmap, Void, Bitmap>() {
            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main
            // thread, so the views are changed only in showResult.
            @Override
            protected Bitmap doInBackground(Bitmap... bitmaps) {
                return blur(bitmaps);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showResult(bitmap);
            }

            protected Bitmap blur(Bitmap... posterBitmap) {
                // With a null input, null is returned and showResult then sets the cover image to
                // null.
                if (posterBitmap[0] == null) {
                    return null;
                }
                Bitmap blurBitmap = BitmapUtil.convertConfig(posterBitmap[0], Bitmap.Config.ARGB_8888);
                if (blurBitmap == null) {
                    // If the copy to ARGB_8888 returns null, the unblurred picture becomes the
                    // cover and blurredBitmap keeps its earlier value.
                    return posterBitmap[0];
                }
                // The blur result is stored in the field from the worker thread, which is what
                // lets later binds skip the request and the blur.
                blurredBitmap = ImageBlur.blur(blurBitmap, 20, true);
                return blurredBitmap;
            }

            protected void showResult(final Bitmap result) {
                // The poster is read from the field, so it shows whichever logo bitmap was stored
                // most recently.
                posterImage.setImageBitmap(posterBitmap);
                coverImage.setImageBitmap(result);
                headerLayout.draw(canvas);
                currentBitmap = outputBitmap;
                if (listener != null) {
                    listener.onPosterChanged(outputBitmap, true);
                }
            }
        }).execute(bitmap);
    }

    public void setDownIconVisible(boolean visible) {
        // INVISIBLE keeps the icon's space in the layout, so hiding it does not shift the other
        // views.
        if (visible) {
            downIcon.setVisibility(View.VISIBLE);
        } else {
            downIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlayTutorialVisible(boolean show) {
        // The flag is stored so setContentHidden can bring the tutorial back only if it was meant
        // to be showing.
        playTutorialShown = show;
        if (show) playTutorial.setVisibility(View.VISIBLE);
        else playTutorial.setVisibility(View.INVISIBLE);
    }

    public interface HeaderListener {
        void onDownClick();

        void onTutorialClick();

        /**
         * replay is false for frames drawn with placeholders and true once real images have been
         * drawn.
         */
        void onPosterChanged(Bitmap posterBitmap, boolean replay);
    }

    @Override
    public void resetView(Object data) {
        // data must be a Drama or null. Any other type makes the cast throw.
        bindDrama((Drama) data);
    }

    public void setContentHidden(boolean hidden) {
        // When showing, the poster comes back only if posterShown and the tutorial only if
        // playTutorialShown. When hiding, the tutorial is always made invisible but its flag is
        // kept, so a later unhide restores it.
        if (!hidden) {
            if (posterShown) {
                posterImage.setVisibility(View.VISIBLE);
            }
            coverImage.setVisibility(View.VISIBLE);
            if (playTutorialShown) {
                playTutorial.setVisibility(View.VISIBLE);
            }
        } else {
            if (posterShown) {
                posterImage.setVisibility(View.INVISIBLE);
            }
            coverImage.setVisibility(View.INVISIBLE);
            playTutorial.setVisibility(View.INVISIBLE);
        }

    }
}
