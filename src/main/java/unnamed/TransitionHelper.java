package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

/**
 * Shared element callback base: turns views into snapshots and snapshots back into views.
 * The other hooks do nothing by default.
 */
public abstract class TransitionHelper {

    /**
     * The maximum number of pixels that a snapshot bitmap may have.
     */
    private static int maxSnapshotPixels = 1048576;

    /** Reused matrix for drawing view snapshots. */
    private Matrix drawMatrix;

    /**
     * Does nothing by default.
     */
    public void onSharedElementStart(List<String> sharedElementNames,
            List<View> sharedElements, List<View> sharedElementSnapshots) {}

    /**
     * Does nothing by default.
     */
    public void onSharedElementEnd(List<String> sharedElementNames,
            List<View> sharedElements, List<View> sharedElementSnapshots) {}

    /**
     * Does nothing by default.
     */
    public void onRejectSharedElements(List<View> rejectedSharedElements) {}

    /**
     * Does nothing by default.
     */
    public void onMapSharedElements(List<String> names,
            Map<String, View> sharedElements) {}

    /**
     * Creates a Parcelable snapshot of the view.
     *
     * <p>An ImageView with a drawable and no background is stored as a Bundle holding the
     * drawable's bitmap, the scale type and, for MATRIX scaling, the image matrix values.
     * Otherwise the view is drawn into a Bitmap, scaled down so it has at most
     * {@link #maxSnapshotPixels} pixels.</p>
     *
     * @param view the View to be snapshot
     * @param matrix the matrix applied when drawing the view
     * @param bounds the bounds of the view; empty bounds give a null snapshot
     * @return a Bundle or Bitmap, or null
     */
    public Parcelable createSnapshot(View view, Matrix matrix, RectF bounds) {
        Parcelable snapshot = null;

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            Drawable background = imageView.getBackground();
            if (drawable != null && background == null) {
                Bitmap bitmap = drawableToBitmap(drawable);
                if (bitmap != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("sharedElement:snapshot:bitmap", bitmap);
                    bundle.putString("sharedElement:snapshot:imageScaleType",
                            imageView.getScaleType().toString());
                    if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
                        Matrix imageMatrix = imageView.getImageMatrix();
                        float[] values = new float[9];
                        imageMatrix.getValues(values);
                        bundle.putFloatArray("sharedElement:snapshot:imageMatrix", values);
                    }
                    return bundle;
                }
            }
        }

        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());

        Bitmap bitmap = null;
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            float scale = Math.min(1, ((float) maxSnapshotPixels) / (bitmapWidth * bitmapHeight));
            bitmapWidth *= scale;
            bitmapHeight *= scale;

            if (drawMatrix == null) {
                drawMatrix = new Matrix();
            }
            drawMatrix.set(matrix);
            drawMatrix.postTranslate(-bounds.left, -bounds.top);
            drawMatrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            snapshot = bitmap;
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(drawMatrix);
            view.draw(canvas);
        }
        return snapshot ;
    }

    private static Bitmap drawableToBitmap(Drawable snapshot) {
        int width = snapshot.getIntrinsicWidth();
        int height = snapshot.getIntrinsicHeight();

        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            float scale = Math.min(1, ((float) maxSnapshotPixels) / (width * height));
            if (snapshot instanceof BitmapDrawable && scale == 1) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) snapshot;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                width *= scale;
                height *= scale;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Rect bounds = snapshot.getBounds();
                int left = bounds.left;
                int top = bounds.top;
                int right = bounds.right;
                int bottom = bounds.bottom;
                snapshot.setBounds(0, 0, width, height);
                snapshot.draw(canvas);
                snapshot.setBounds(left, top, right, bottom);
            }
        }
        return bitmap;
    }

    /**
     * Creates an ImageView for a snapshot made by
     * {@link #createSnapshot(android.view.View, android.graphics.Matrix, android.graphics.RectF)}.
     *
     * @param context the Context used for creating the View
     * @param snapshot a Bundle or Bitmap snapshot
     * @return an ImageView showing the snapshot, or null for any other input
     */
    public View createViewFromSnapshot(Context context, Parcelable snapshot) {
        View view = null;
        if (snapshot instanceof Bundle) {
            Bundle bundle = (Bundle) snapshot;
            Bitmap bitmap = bundle.getParcelable("sharedElement:snapshot:bitmap");
            if (bitmap != null) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.valueOf(
                        bundle.getString("sharedElement:snapshot:imageScaleType")));
                if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
                    float[] values = bundle.getFloatArray("sharedElement:snapshot:imageMatrix");
                    Matrix matrix = new Matrix();
                    matrix.setValues(values);
                    imageView.setImageMatrix(matrix);
                }
                view = imageView;
            }
        } else if (snapshot instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) snapshot;
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmap);
            view = imageView;
        }
        return view;
    }
}
