/*
 * Base for touch gestures: active and scaling flags, start and end points, and one zoom factor
 * shared statically.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;

abstract class Gesture {
    boolean enabled;
    boolean scaling;
    static float scale = 1.0F;
    PointF startPoint;
    PointF endPoint;
    private static boolean pinching = false;
    private static boolean rotating = false;
    abstract public boolean onGesture(MotionEvent motion);
}
