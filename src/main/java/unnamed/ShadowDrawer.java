/*
 * Makes a flattened drop-shadow bitmap from a drawable. render hands itself to a reusable
 * ARGB_4444 TileCanvas as the Painter, and draw tints the drawable half-transparent black, skews
 * it and halves its height. fitBounds places the shadow offset from the drawable.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ShadowDrawer implements Painter {
    private TileCanvas cache = new TileCanvas(Bitmap.Config.ARGB_4444);
    private Drawable shadow = null;
    /**
     * shadow is set only while cache.paint runs, so draw depends on being reached through render.
     */
    public Drawable render(Drawable original) {
        shadow = original;
        cache.resize(shadow.getIntrinsicWidth(), shadow.getIntrinsicHeight());
        cache.paint(this);
        shadow = null;
        return new BitmapDrawable(cache.toBitmap());
    }
    @Override
    public void draw(Canvas canvas) {
        shadow.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
        canvas.skew(-0.9F, 0.0F);
        canvas.scale(1.0F, 0.5F);
        shadow.draw(canvas);
        // The tint is removed again so the caller's drawable keeps its own colours.
        shadow.clearColorFilter();
    }
    public static void fitBounds(Drawable shadow, Drawable drawable) {
        Rect r = drawable.getBounds();
        int vOffset = (int) (r.height() * 0.5F);
        // Bounds of 40x60 move the shadow 18 pixels right and 30 pixels down.
        int hOffset = (int) (r.width() * 0.9F * 0.5);
        shadow.setBounds(r.left + hOffset,  r.top + vOffset,
            r.right + hOffset, r.bottom + vOffset);
    }
}
