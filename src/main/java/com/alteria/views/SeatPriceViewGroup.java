/*
 * Places its children as a wrapping flow, left to right in rows, and supports scrolling along one
 * orientation through a Scroller. onMeasure measures every child at its natural size, and onLayout
 * packs them into rows with fixed gaps. onInterceptTouchEvent takes over a gesture once the finger
 * moves along the orientation, and completeMove and computeScroll animate the content back inside
 * [0, screen size minus view size].
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.DisplayUtil;

public class SeatPriceViewGroup extends ViewGroup {
	/**
	 * Margin added before each child and between rows.
	 */
	private static final int VIEW_MARGIN = 10;

	private static final String TAG = "123";
	/**
	 * Extra horizontal gap added before every child except the first.
	 */
	private int jiange = 10;//浮动界面布局默认间隔

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	/**
	 * Index of the last row after onLayout, which is rows minus one; it is 0 when there are no
	 * children.
	 */
	public int row;//Seatselectprice的行数

	private VelocityTracker velocityTracker;
	private Orientation orientation = Orientation.VERTICAL;
	private Scroller mScroller;
	/**
	 * One pixel of movement along the orientation is enough to intercept.
	 */
	private int mTouchSlop = 1;
	private float maxFlingVelocity = 1;
	private float minFlingVelocity = 1;//滑动速度

	/**
	 * Id of the pointer being followed, so moves are read from the same finger even when the
	 * pointer indices change.
	 */
	private int mPointerId;
	private float x, y, downX, downY;

	public SeatPriceViewGroup(Context context) {
		super(context);
	}

	public SeatPriceViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor creates the scroller and the screen-sized limits; the others leave
		// mScroller null, which computeScroll checks for.
		mScroller = new Scroller(context);
		desireHeight = DisplayUtil.getScreenHeight(context);
		desireWidth = DisplayUtil.getScreenWidth(context);//手机默认宽高
	}

	public SeatPriceViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private int desireWidth;
	private int desireHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec = " + heightMeasureSpec);
		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			// Children get UNSPECIFIED specs and so report their natural size; this group's own
			// size comes from the default measurement in super.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(TAG, "changed = " + changed + " left = " + left
				+ " top = " + top + " right = " + right + " botom = " + bottom);

		//这里是计算浮动界面Seatselectprice中布局的位置
		int childCount = getChildCount();//获取Seatselectprice布局的个数（即元素个数）
		// l holds the right edge of the child being placed and b its bottom edge.
		int l = 0;
		int r = 0;
		int b = 0;

		row = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();//获取每一个元素的宽度
			int childHeight = child.getMeasuredHeight();//获取每一个元素的高度

			if (index == 0) {
				// With left 0 and children 100 px wide, the first spans 10 to 110 and the second
				// 130 to 230, leaving a 20 px gap.
				l += childWidth + VIEW_MARGIN;
			} else {
				l += childWidth + VIEW_MARGIN + jiange;
			}

			// Every row is VIEW_MARGIN plus the current child's height, so rows line up only when
			// the children share one height.
			b = row * (childHeight + VIEW_MARGIN) + VIEW_MARGIN + childHeight;

			// A child that would pass the right edge moves to the start of a new row.
			if (l > right - left) {
				l = childWidth + VIEW_MARGIN;
				row++;
				b = row * (childHeight + VIEW_MARGIN) + VIEW_MARGIN + childHeight;
			}
			r = l;

			child.layout(l - childWidth, b - childHeight, r, b);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private void completeMove(float velocityX, float velocityY) {
		if (orientation == Orientation.HORIZONTAL) {
			int x = getScrollX();
			// The scroll range is the screen width minus the view width. Out-of-range positions
			// animate back to the nearest bound, and in-range ones fling inside [0, max] only if
			// the speed reaches minFlingVelocity.
			int max = desireWidth - getWidth();

			if (x > max) {
				mScroller.startScroll(x, 0, max - x, 0);
				invalidate();
			} else if (x < 0) {
				mScroller.startScroll(x, 0, -x, 0);
				invalidate();
			} else {
				if (Math.abs(velocityX) >= minFlingVelocity && max > 0) {
					mScroller.fling(x, 0, (int) velocityX, 0, 0, max, 0, 0);
					invalidate();
				}
			}
		} else {
			int y = getScrollY();
			int max = desireHeight - getHeight();

			if (y > max) {
				mScroller.startScroll(0, y, 0, max - y);
				invalidate();
			} else if (y < 0) {
				mScroller.startScroll(0, y, 0, -y);
				invalidate();
			} else {
				if (Math.abs(velocityY) >= minFlingVelocity && max > 0) {
					mScroller.fling(0, y, 0, (int) velocityY, 0, 0, 0, max);
					invalidate();
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {
			if (orientation == Orientation.HORIZONTAL) {
				scrollTo(mScroller.getCurrX(), 0);
				postInvalidate();
			} else {
				scrollTo(0, mScroller.getCurrY());
				postInvalidate();
			}
		}
	}

	public void moveBy(int dx, int dy) {
		Log.d("moveBy", "deltaX: " + dx + "    deltaY: " + dy);
		if (orientation == Orientation.HORIZONTAL) {
			// A move scrolls only when its larger component lies along the orientation, so a
			// diagonal swipe scrolls only if it is mostly in that direction.
			if (Math.abs(dx) >= Math.abs(dy)) {
				scrollBy(dx, 0);
			}
		} else {
			if (Math.abs(dy) >= Math.abs(dx)) {
				scrollBy(0, dy);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		int action = event.getActionMasked();
		Log.d("onInterceptTouchEvent", "action: " + action);
		// A down event that starts on an edge is never intercepted.
		if (action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {

		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// A down during a running animation is intercepted so the gesture can take over
				// the moving content.
				intercepted = mScroller != null && !mScroller.isFinished();
				mPointerId = event.getPointerId(0);
				downX = x = event.getX();
				downY = y = event.getY();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				int pointerId = event.findPointerIndex(mPointerId);
				Log.d("onInterceptTouchEvent", "pointerIndex: " + pointerId + ", pointerId: " + mPointerId);
				float moveX = event.getX(pointerId);
				float moveY = event.getY(pointerId);
				// The delta is taken from the last intercepted point, not the down point; x and y
				// move forward only when an intercept happens.
				float deltaX = x - moveX;
				float deltaY = y - moveY;
				Log.d("onInterceptTouchEvent", "action_move [touchSlop: " + mTouchSlop + ", deltaX: " + deltaX + ", deltaY: " + deltaY + "]");

				if (orientation == Orientation.HORIZONTAL) {
					if (Math.abs(deltaX) >= mTouchSlop) {
						intercepted = true;
					}
				} else {
					if (Math.abs(deltaY) >= mTouchSlop) {
						intercepted = true;
					}
				}

				if (intercepted) {
					x = moveX;
					y = moveY;
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				solvePointerUp(event);
				break;
			}
			}
		}

		return intercepted;
	}

	private void solvePointerUp(MotionEvent event) {
		int actionIndex = event.getActionIndex();
		int pointerId = event.getPointerId(actionIndex);

		if (mPointerId == pointerId) {
			// When the tracked finger lifts, tracking passes to pointer 0, or pointer 1 if 0 was
			// the one lifted. The stored point is reset so the next delta does not jump.
			int index = actionIndex == 0 ? 1 : 0;
			mPointerId = event.getPointerId(index);
			x = event.getX(index);
			y = event.getY(index);

			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

}
