/*
 * Shows a handle view and a content view, where a click on the handle animates the content's
 * height between a collapsed height and its full natural height. The two child ids are read in the
 * constructor, resolved in onFinishInflate, and the content is pinned to the collapsed height
 * there. Every measure pass recomputes the full content height and hides the handle when the
 * content is already shorter than the collapsed height. The click listener flips the shared
 * expanded flag and starts an ExpandAnimation, which resizes the content each frame and notifies
 * the listener when it ends.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.alteria.R;

/**
 * A panel with a handle and a content view. The content is shown at its
 * collapsed height by default; clicking the handle animates the content
 * between its collapsed height and its full measured height. The handle is
 * hidden when the content is shorter than the collapsed height.
 * <ul>
 * <li>The collapsed height of the content.</li>
 * <li>The number of milliseconds the animation should take to transition
 * between open and closed.</li>
 * <li>A reference to the handle view. Clicking it expands or collapses the
 * control.</li>
 * <li>A reference to the content view. This is the portion of the control
 * that will be shrunk/grown as the control is collapsed/expanded.</li>
 * </ul>
 * These are read from the styled attributes of the layout.
 */
public class ExpandablePanel extends LinearLayout {

	/**
	 * Child views resolved in onFinishInflate; they stay null until inflation finishes, and
	 * onMeasure and the click listener assume they are set.
	 */
	private View mHandle;
	private View mContent;
	/**
	 * Toggled on every click as soon as the animation starts, not when it ends, so a second click
	 * during an animation reverses from the other end.
	 */
	private boolean mExpanded = false;
	private int mCollapsedHeight = 0;
	/**
	 * Full unconstrained height of the content, refreshed on every measure pass and used as the
	 * expanded target.
	 */
	private int mContentHeight = 0;
	private int mAnimationDuration = 0;
	/**
	 * Starts as a no-op so the animation end callback can call it without a null check;
	 * setOnExpandListener must therefore not be given null.
	 */
	private OnExpandListener mListener = new NoOpExpandListener();
	private final int mHandleId;
	private final int mContentId;

	/**
	 * the callback when the panel expands / collapses.
	 */
	public static interface OnExpandListener {

		/**
		 * called when the panel expands.
		 * 
		 * @param handle
		 *            the handle
		 * @param content
		 *            the content
		 */
		public void onExpand(View handle, View content);

		/**
		 * called when the panel collapses.
		 * 
		 * @param handle
		 *            the handle
		 * @param content
		 *            the content
		 */
		public void onCollapse(View handle, View content);
	}

	/**
	 * a dummy listener. it carries out no ops.<br/>
	 * 一个空监听器，将不发生任何操作
	 */
	class NoOpExpandListener implements OnExpandListener {

		public void onExpand(View handle, View content) {

		}

		public void onCollapse(View handle, View content) {

		}
	}

	public ExpandablePanel(Context context) {
		this(context, null);
	}

	public ExpandablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Styled attribute indices used below: 0 handle id, 1 content id, 2 collapsed height, 3
		// animation duration in ms (default 500).
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpandablePanel, 0, 0);

		// 收缩后的高度
		mCollapsedHeight = (int) a.getDimension(2, 0.0f);
		// 动画时长
		mAnimationDuration = a.getInteger(3, 500);
		// 对应的控件
		int handleId = a.getResourceId(0, 0);
		// A resource id of 0 means the attribute was absent, so both child ids are mandatory.
		if (handleId == 0) {
			throw new IllegalArgumentException(
					"The handle attribute is required and must refer to a valid child.");
		}
		// 对应的控件
		int contentId = a.getResourceId(1, 0);
		if (contentId == 0) {
			throw new IllegalArgumentException(
					"The content attribute is required and must refer to a valid child.");
		}

		mHandleId = handleId;
		mContentId = contentId;

		// recycle the TypedArray
		a.recycle();
	}

	/**
	 * 设置一个监听器
	 * 
	 * @param onExpandListener
	 */
	public void setOnExpandListener(OnExpandListener onExpandListener) {
		mListener = onExpandListener;
	}

	/**
	 * set the collapsed / closed height of the panel.
	 * 
	 * @param collapsedHeight
	 *            new collapsed height
	 */
	public void setCollapsedHeight(int collapsedHeight) {
		// Only the field changes; the content's layout height is not reapplied, so the new value
		// takes effect at the next measure pass and the next animation.
		mCollapsedHeight = collapsedHeight;
	}

	/**
	 * set the animation duration.
	 * 
	 * @param animationDuration
	 *            new animation duration in ms.
	 */
	public void setAnimationDuration(int animationDuration) {
		mAnimationDuration = animationDuration;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Ids are looked up among this panel's descendants, so both views must sit inside the
		// panel in the layout.
		mHandle = findViewById(mHandleId);
		if (mHandle == null) {
			throw new IllegalArgumentException(
					"The handle attribute is must refer to an existing child.");
		}

		mContent = findViewById(mContentId);
		if (mContent == null) {
			throw new IllegalArgumentException(
					"The content attribute must refer to an existing child.");
		}

		ViewGroup.LayoutParams contentLayoutParams = mContent
				.getLayoutParams();
		// The content always starts collapsed, matching mExpanded being false.
		contentLayoutParams.height = mCollapsedHeight;
		// set the collapsed height
		mContent.setLayoutParams(contentLayoutParams);
		// 点击展开事件
		mHandle.setOnClickListener(new HandleClickListener());

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// find the height of the content.
		mContent.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
		mContentHeight = mContent.getMeasuredHeight();

		// Example: collapsed 100, content 80 gives a hidden handle; content 100 or more shows it.
		if (mContentHeight < mCollapsedHeight) {
			mHandle.setVisibility(View.GONE);
		} else {
			mHandle.setVisibility(View.VISIBLE);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	class HandleClickListener implements OnClickListener {

		public void onClick(View v) {
			Animation a;
			// The animation runs from the current end to the other one, using the full height from
			// the latest measure pass.
			if (mExpanded) {
				a = new ExpandAnimation(mContentHeight, mCollapsedHeight);
			} else {
				a = new ExpandAnimation(mCollapsedHeight, mContentHeight);
			}
			a.setDuration(mAnimationDuration);

			mContent.startAnimation(a);

			mExpanded = !mExpanded;
		}
	}

	class ExpandAnimation extends Animation {

		private final int mStartHeight;
		private final int mDeltaHeight;

		public ExpandAnimation(int startHeight, int endHeight) {
			mStartHeight = startHeight;
			// Stored as a signed delta so one class drives both directions; for example start 100,
			// end 300 gives delta 200.
			mDeltaHeight = endHeight - startHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			final ViewGroup.LayoutParams contentLayoutParams = mContent
					.getLayoutParams();
			// Linear interpolation per frame: with start 100 and delta 200, an interpolated time
			// of 0.5 gives a height of 200.
			contentLayoutParams.height = (int) (mStartHeight + mDeltaHeight
					* interpolatedTime);
			mContent.setLayoutParams(contentLayoutParams);

			// The listener fires only on the final frame; a positive delta counts as expanding,
			// while a zero or negative delta is reported as collapsing.
			if (interpolatedTime >= 1.0f) {
				if (mDeltaHeight > 0) {
					mListener.onExpand(mHandle, mContent);
				} else {
					mListener.onCollapse(mHandle, mContent);
				}
			}
		}

		@Override
		public boolean willChangeBounds() {
			// Tells the animation system that the view's size changes, since the layout params are
			// rewritten every frame.
			return true;
		}
	}

}
