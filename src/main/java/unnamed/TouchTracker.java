/*
 * Tracks a single-pointer touch gesture from raw motion events through one shared instance. Each
 * event clears the moved and tapped flags. A down records position and time; a move updates the
 * per-event delta and marks any displacement from the down point as a move; an up within 300 ms of
 * a still-pressed down marks a tap. A callback thread starts at most once, and only when a
 * callback exists and the locked flag is set.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchTracker {

    public interface TouchListener
    {
        public void onGesture( TouchTracker touchTracker );
    }

    private boolean pressed = false;

    private boolean tapped = false;

    private boolean moved = false;

    private boolean locked = false;

    private float lastX = 0;
    private float lastY = 0;
    private float downX = 0;
    private float downY = 0;

    /**
     * Previous minus current position: dragging from (100, 100) to (103, 98) gives deltaX -3 and
     * deltaY 2.
     */
    private float deltaX = 0;
    private float deltaY = 0;

    private long downTime;

    private Runnable callback;

    private Thread callbackThread;

    private static TouchTracker instance = null;

    private TouchTracker()
    {
        // private constructor does nothing for now
    }

    public static TouchTracker getInstance()
    {
        if( instance == null )
            instance = new TouchTracker();

        return instance;
    }


    private void startCallback()
    {
        if( callback != null && locked && callbackThread == null )
        {
            callbackThread = new Thread( callback );
            callbackThread.start();
        }
    }

    public void handleEvent( MotionEvent ev )
    {
        int action = ev.getAction();
        float y = ev.getY();
        float x = ev.getX();

        moved = false;
        tapped = false;

        switch( action )
        {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                downX = lastX;
                downY = lastY;

                downTime = ev.getDownTime();

                pressed = true;

                locked = false;
                break;

            case MotionEvent.ACTION_UP:
                if( pressed )
                {
                    long timeDiff = ev.getEventTime() - downTime;

                    if( timeDiff < 300 )
                    {
                        tapped = true;
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if( !locked )
                {
                    deltaX = lastX - x;
                    deltaY = lastY - y;

                    lastX = x;
                    lastY = y;

                    // Manhattan distance from the down point. Any nonzero value clears pressed, so
                    // a later up is no longer a tap.
                    float change = ( Math.abs( y - downY ) + Math.abs( x - downX ) );

                    if( change > 0.0f )
                    {
                        pressed = false;
                        moved = true;
                    }
                }

                break;

            default:
                // Other actions return here, with moved and tapped cleared and the callback check
                // skipped.
                return;
        }

        startCallback();
    }
}
