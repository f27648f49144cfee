package com.alteria.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Touch listener that lets the top card of a {@link CardSet} be dragged sideways and flung off.
 * The card follows the finger and tilts by up to the given rotation; releasing it past a quarter
 * of its width throws it out on that side, otherwise it springs back. A touch that barely moves
 * counts as a click.
 */
public class FlingCardListener implements View.OnTouchListener {

	private static final int ANIMATION_DURATION = 200;

	private final View frame;
	private final Object dataObject;
	private final float maxRotation;
	private final FlingListener listener;

	private final float originX;
	private final float originY;
	private final int touchSlop;

	private float downX;
	private float downY;
	private boolean moved;
	private boolean exiting;

	public FlingCardListener(View frame, Object dataObject, float rotationDegrees, FlingListener listener) {
		this.frame = frame;
		this.dataObject = dataObject;
		this.maxRotation = rotationDegrees;
		this.listener = listener;
		this.originX = ViewHelper.getX(frame);
		this.originY = ViewHelper.getY(frame);
		this.touchSlop = ViewConfiguration.get(frame.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (exiting) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			moved = false;
			listener.onDown();
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			if (!moved && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			moved = true;
			ViewHelper.setX(frame, originX + dx);
			ViewHelper.setY(frame, originY + dy);
			float progress = scrollProgress(dx);
			ViewHelper.setRotation(frame, maxRotation * progress);
			listener.onScroll(progress);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			float dx = event.getRawX() - downX;
			if (!moved) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					listener.onClick(dataObject);
				}
			} else if (Math.abs(dx) > frame.getWidth() / 4f) {
				exit(dx < 0);
			} else {
				resetCard();
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	/** Horizontal drag as a fraction of half the card width, clamped to [-1, 1]. */
	private float scrollProgress(float dx) {
		float half = frame.getWidth() / 2f;
		if (half <= 0) {
			return 0f;
		}
		return Math.max(-1f, Math.min(1f, dx / half));
	}

	private void resetCard() {
		ViewPropertyAnimator.animate(frame).setDuration(ANIMATION_DURATION)
				.x(originX).y(originY).rotation(0f).setListener(null);
		listener.onScroll(0f);
	}

	private void exit(final boolean toLeft) {
		exiting = true;
		int width = frame.getWidth();
		float targetX = toLeft ? originX - 2 * width : originX + 2 * width;
		if (toLeft) {
			listener.leftExit(dataObject);
		} else {
			listener.rightExit(dataObject);
		}
		ViewPropertyAnimator.animate(frame).setDuration(ANIMATION_DURATION)
				.x(targetX).rotation(toLeft ? -maxRotation : maxRotation)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						listener.onCardExited();
					}
				});
	}

	public interface FlingListener {
		void onCardExited();

		void leftExit(Object dataObject);

		void rightExit(Object dataObject);

		void onClick(Object dataObject);

		void onScroll(float scrollProgressPercent);

		void onDown();
	}
}
