/*
 * Base overlay callbacks that do nothing: touches go unhandled and nothing is drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;

class OverlayListener {
    public boolean onTouch(MotionEvent e, MapView2 mapView) {
        return false;
    }
    public void draw(Canvas canvas, MapView2 mapView, boolean shadow) {}
}
