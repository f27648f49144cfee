/*
 * Watches touches headed for its children and reports them to an HVScrollListener without taking
 * them over. onInterceptTouchEvent sees each event first, sends down and up states to the
 * listener, and feeds the event to a GestureDetector. The detector's onScroll callback then passes
 * the scroll distances on to the listener.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 水平垂直滑动监听
 */
public class HVScrollView extends RelativeLayout implements GestureDetector.OnGestureListener {

	public HVScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HVScrollView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor runs this, so the gesture detector exists before any touch arrives.
	 */
	private void init(Context context) {
		this.context = context;
		mGestureDetector = new GestureDetector(context, this);
	}

	public Context context;
	private GestureDetector mGestureDetector;
	private HVScrollListener mScollListener;

	public void setHVScrollListener(HVScrollListener l) {
		mScollListener = l;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.RelativeLayout#onInterceptTouchEvent(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only DOWN and UP are reported here; moves reach the listener through the gesture
		// detector instead.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mScollListener != null) {
				mScollListener.onHVStatus(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScollListener != null) {
				mScollListener.onHVStatus(false);
			}
			break;
		}
		mGestureDetector.onTouchEvent(ev);
		// Returns RelativeLayout's own answer, so children keep receiving the events and the
		// detector only observes them.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * onHVStatus gets true when a finger goes down and false when it lifts; onHVScroll gets the
	 * distance moved since the previous scroll callback.
	 */
	public interface HVScrollListener {
		public void onHVStatus(boolean isDown);

		public void onHVScroll(float distanceX, float distanceY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.
	 * MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onLongPress(android.view.
	 * MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (mScollListener != null) {
			// GestureDetector gives distances as the previous position minus the current one, so a
			// finger moving left or up yields positive values.
			mScollListener.onHVScroll(distanceX, distanceY);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onShowPress(android.view.
	 * MotionEvent)
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android
	 * .view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
