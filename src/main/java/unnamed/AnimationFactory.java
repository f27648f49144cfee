/*
 * Builds ready-to-use view animations: each method creates a translate or scale animation, sets
 * its duration in milliseconds, and sets whether the end state is kept after it finishes.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    public static TranslateAnimation createTranslateAnimation(boolean fillAfter, long duration, int fromXType, float fromXDelta, int toXType, float toXDelta, int fromYType, float fromYDelta, int toYType, float toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(fromXType, fromXDelta, toXType, toXDelta, fromYType, fromYDelta, toYType, toYDelta);
        anim.setDuration(duration);
        anim.setFillAfter(fillAfter);
        return anim;
    }

    public static Animation createScaleAnimation(boolean fillAfter, long duration, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
        // Pivot values are fractions of the view's own size, so 0.5f, 0.5f scales about the view's
        // centre.
        ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        anim.setDuration(duration);
        anim.setFillAfter(fillAfter);
        return anim;
    }
}
