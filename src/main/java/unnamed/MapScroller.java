/*
 * Animates the map center toward a target point, reporting each intermediate center to a
 * CenterListener and notifying it when the animation finishes. Each step adds
 * stepCount*(stepCount+1) to both velocities, so from rest the moves grow 2, 8, 20 pixels. An axis
 * snaps to the target once a step would reach or pass it.
 */
package unnamed;

import com.amap.mapapi.core.GeoPoint;

class MapScroller extends AnimationTask {

    private int pixelX, pixelY;

    private int velocityX, velocityY;

    private int stepCount;

    private GeoPoint target;

    private CenterListener listener;

    protected MapScroller() 
    {
        super( 0, 0 );
    }

    @Override
    protected void onFinish()
    {
        listener.onAnimationEnd2();
    }

    @Override
    protected void onStep()
    {
        int targetpx = (int) target.e();
        int targetpy = (int) target.f();

        if ( !isAnimating() )
        {
            // Jump straight to the target.
            pixelX = targetpx;
            pixelY = targetpy;

            // The GeoPoint is built with y before x.
            listener.onCenterChanged( new GeoPoint( pixelY, pixelX, false ) );
        }
        else
        {
            // Accelerate towards the target.
            stepCount++;

            velocityX = velocityX + ( stepCount * ( stepCount + 1 ) );
            velocityY = velocityY + ( stepCount * ( stepCount + 1 ) );

            pixelX = easeStep( pixelX, targetpx, velocityX );
            pixelY = easeStep( pixelY, targetpy, velocityY );

            listener.onCenterChanged( new GeoPoint( pixelY, pixelX, false ) );
        }
    }

    private int easeStep( int current, int target, int vel )
    {
        int next;

        if ( target > current )
        {
            next = current + vel;

            if ( next >= target )
            {
                // 重置
                stepCount = 0;
                return target;
            }
        }
        else
        {
            next = current - vel;

            // Equal current and target values land here and snap at once; any snap resets the step
            // count shared by both axes.
            if ( next <= target )
            {
                // 重置
                stepCount = 0;
                return target;
            }
        }

        return next;
    }

}
