/*
 * Receives each new map center during an animation and a separate call when it ends.
 */
package unnamed;

import com.amap.mapapi.core.GeoPoint;

public interface CenterListener {

    public void onCenterChanged( GeoPoint newCenter );

    public void onAnimationEnd2();
}
