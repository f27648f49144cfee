package unnamed;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    public static TranslateAnimation createTranslateAnimation(boolean fillAfter, long duration, int type, float x1FromDelta, int type2, float x1ToDelta, int type3, float y1FromDelta, int type4, float y1ToDelta) {
        TranslateAnimation anim = new TranslateAnimation(type, x1FromDelta, type2, x1ToDelta, type3, y1FromDelta, type4, y1ToDelta);
        anim.setDuration(duration);
        anim.setFillAfter(fillAfter);
        return anim;
    }

    public static Animation createScaleAnimation(boolean fillAfter, long duration, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
        ScaleAnimation anim = new ScaleAnimation(fromX, toX, fromY, toY, 1, pivotX, 1, pivotY);
        anim.setDuration(duration);
        anim.setFillAfter(fillAfter);
        return anim;
    }
}
