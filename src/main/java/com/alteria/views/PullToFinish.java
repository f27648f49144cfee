/*
 * Wraps any content in a ScrollView layered over an inflated background that holds a close icon, a
 * weat icon and a finish text, and lets the user drag the content down from its top to trigger a
 * finish callback. onInterceptTouchEvent spots a mostly vertical downward drag past the touch slop
 * while the ScrollView sits at scroll 0. onTouchEvent then feeds each move to pullEvent, which
 * shifts the content and moves and scales the weat icon. On release the content's y is compared
 * with stopWeatY: beyond it the PullToFinishListener fires, otherwise startAnim springs everything
 * back.
 */
package com.alteria.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alteria.R;

import unnamed.DisplayUtil;

/**
 * 
 * @ClassName: PullToFinish
 * @Description: 下拉关闭界面
 *
 */
public class PullToFinish extends RelativeLayout{
	private ScrollView content;
	private ImageView weat;
	private ImageView closeg;
	private TextView finishText;
	/**
	 * Pointer positions of the current gesture; the pull distance is mLastMotionY minus
	 * mInitialMotionY.
	 */
	private float mLastMotionY;
	private float mLastMotionX;
	private float mInitialMotionY;
	/**
	 * Last value from pullEvent, zero or negative; the content's translationY is its negation, and
	 * startAnim animates back from there.
	 */
	private int currentScrollValue=0;
	private int mTouchSlop;
	/**
	 * Weat icon translationY captured on ACTION_DOWN, the base that pullEvent adds offset/20 to.
	 */
	private float transY=0;
	/**
	 * Base scale for the weat icon during a pull, before offset/1500 is added.
	 */
	private float scale=.2f;
	//滚动界面的位置及大小
	private Rect normal=new Rect();
	/**
	 * Divides finger travel, so the content moves half as far as the finger.
	 */
	static final float FRICTION = 2.0f;
	private boolean mIsBeingDragged = false;
	private boolean mIsPullToFinishEnabled = true;
	/**
	 * Set after the first layout to the finish text's top y and bottom y, and zero until then;
	 * stopWeatY is the release threshold for finishing.
	 */
	private float startWeatY;
	private float stopWeatY;
	/**
	 * Current transform of the weat icon, used as the start values in startAnim.
	 */
	private float currentTranslationY=0;
	private float currentScaleY=.2f;
	private OnScrollListener mScrollListener;
	private PullToFinishListener listener;
	/**
	 * Finger distance of the last move that passed the weat threshold.
	 */
	private float offset=0;
	/**
	 * Called on release when the content has been dragged below stopWeatY.
	 */
	public interface PullToFinishListener{
		public void onPullToFinish();
	}
	/**
	 * Receives each pullEvent value, which is zero or minus half the downward pull.
	 */
	public interface OnScrollListener{
		public void onScroll(int scrollValue);
	}
	public PullToFinish(Context context) {
		this(context, null);
	}

	public PullToFinish(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public PullToFinish(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}


	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, so it can be added explicitly at index 0 below the scroll
		// view.
		View contentView = inflater.inflate(R.layout.pull_to_finish, this, false);
		closeg=(ImageView) contentView.findViewById(R.id.pull_to_finish_icon_closeg);
		weat=(ImageView) contentView.findViewById(R.id.pull_to_finish_icon_weat);
		finishText=(TextView) contentView.findViewById(R.id.pull_to_finish_text);
		// super.addView is needed because this class's addView forwards to content, which is still
		// null here.
		super.addView(contentView, 0, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//添加滚动体
		content=new ScrollView(context,attrs,defStyle);
		// The ScrollView is built from this layout's own attrs and style, then stacked above the
		// background at index 1 so it covers it and gets touches first.
		super.addView(content, 1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Posted so the finish text has been laid out; its top and bottom become the bounds used
		// by pullEvent and the release check.
		finishText.post(new Runnable() {
			
			@Override
			public void run() {
				startWeatY = finishText.getY();
				stopWeatY = finishText.getMeasuredHeight()+startWeatY;
			}
		});
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Minimum travel before a move counts as a drag in onInterceptTouchEvent.
		mTouchSlop = configuration.getScaledTouchSlop();
	}
	
	public ScrollView getContentView(){
		return content;
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		content.addView(child, index, params);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null == content || !isPullToFinishEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Touches starting at a screen edge are ignored.
				if (event.getEdgeFlags() != 0) {
					return false;
				}
				// Claiming the DOWN at scroll top routes later moves of this gesture here; the
				// weat icon's base translation is captured and its scale reset to 0.7.
				if (isReadyForPullStart()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					//初始化移动位置
					transY=weat.getTranslationY();
					currentTranslationY=transY;
					weat.setScaleX(.7f);
					weat.setScaleY(.7f);
					return true;
				}
					
				break;
			}
	
			case MotionEvent.ACTION_MOVE: {
				// mIsBeingDragged is set only by onInterceptTouchEvent, so moves before a drag is
				// recognised fall through and return false.
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					//开启关闭按钮
					closeg.setVisibility(View.VISIBLE);
					return true;
				}
				break;
			}
	
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				//当松开手指时重置界面到原来位置及大小并退出关闭界面
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// content.getY() is its top plus the translation set by pullEvent, so this
					// compares the pull with the bottom of the finish text.
					if (content.getY()>stopWeatY) {
						if (null!=listener) {
							listener.onPullToFinish();
						}
					}else{
						// isNeedAnimator is true only if pullEvent ran since the last startAnim,
						// so a release without movement starts no animation.
						if(isNeedAnimator())startAnim();
					}
				}
				break;
			}
		}
	
		return false;
	}

	/**
	 * 平移动画
	 */
	private void pullEvent() {
		final int newScrollValue;
		final float initialMotionY, lastMotionY;
			
		initialMotionY = mInitialMotionY;
		lastMotionY = mLastMotionY;
		// Example: initial 100 and last 300 give min(-200, 0) / 2 = -100, so the content moves
		// down 100 px; moving above the start clamps to 0.
		newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		content.setTranslationY(-newScrollValue);
		currentScrollValue=newScrollValue;
		// Records the content's untranslated bounds once per pull; a non-empty rect marks that the
		// content moved and must spring back.
		if (normal.isEmpty()) normal.set(content.getLeft(),content.getTop(),
				content.getRight(), content.getBottom());
		// The weat icon shows only once the pull reaches twice startWeatY; e.g. offset 300 from
		// transY 0 gives translation 15 and scale 0.2 + 0.2 = 0.4.
		if (lastMotionY-initialMotionY>=startWeatY*2) {
			if (weat.getVisibility()==View.INVISIBLE) {
				weat.setVisibility(View.VISIBLE);
			}
			offset = lastMotionY-initialMotionY;
			currentTranslationY = (float) (transY+offset/20);
			currentScaleY = scale+offset/1500;
			weat.setTranslationY(currentTranslationY);
			weat.setScaleX(currentScaleY);
			weat.setScaleY(currentScaleY);
		}else{
			weat.setVisibility(View.INVISIBLE);
		}
		// Listeners get the raw value, zero or negative.
		if (null!=mScrollListener) {
			mScrollListener.onScroll(newScrollValue);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true takes the gesture from the ScrollView and its children; from then on
		// onTouchEvent handles the moves.
		if (isPullToFinishEnabled()) {
			final int action = event.getAction();
	
			// End of gesture clears the drag state without intercepting.
			if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
				mIsBeingDragged = false;
				return false;
			}
	
			// Once a drag is recognised, every further event of the gesture is intercepted.
			if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
				return true;
			}
	
			switch (action) {
				case MotionEvent.ACTION_MOVE: {
					if (isReadyForPullStart()) {
						final float y = event.getY(), x = event.getX();
						final float diff, oppositeDiff, absDiff;
	
						diff = y - mLastMotionY;
						oppositeDiff = x - mLastMotionX;
						absDiff = Math.abs(diff);
							
						// A move counts only if it is more vertical than horizontal and downward
						// by at least 1 px; slop is measured from the DOWN point, but
						// mInitialMotionY follows the finger until the slop is exceeded.
						if (absDiff > Math.abs(oppositeDiff)) {
							if (diff >= 1f) {
								if (absDiff > mTouchSlop) {
									mLastMotionY = y;
									mLastMotionX = x;
									mIsBeingDragged = true;
								}else{
									mInitialMotionY = y;
								}
							}
						}
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					if (isReadyForPullStart()) {
						// Records the start point for both slop detection and pull distance.
						mLastMotionY = mInitialMotionY = event.getY();
						mLastMotionX = event.getX();
						mIsBeingDragged = false;
					}
					break;
				}
			}
	
			return mIsBeingDragged;
		}
	
		return false;
	}
	
	/**
	 * Pulls may begin only when the ScrollView is scrolled to its very top; subclasses can
	 * override this.
	 */
	protected boolean isReadyForPullStart() {
		return content.getScrollY() == 0;
	}


	public final boolean isPullToFinishEnabled() {
		return mIsPullToFinishEnabled;
	}


	public void setPullToFinishEnabled(boolean enabled) {
		mIsPullToFinishEnabled = enabled;
	}
	
	public void setFinishText(int res){
		finishText.setText(res);
	}

	/**
	 * Value left by the last pullEvent that passed the weat threshold.
	 */
	public float getCurrentTranslationY() {
		return currentTranslationY;
	}

	public void setFinishText(String finishText) {
		this.finishText.setText(finishText);
	}
	/**
	 * Finger distance left by the last pullEvent that passed the weat threshold.
	 */
	public float getOffset() {
		return offset;
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
	
	private boolean isNeedAnimator(){
		return !normal.isEmpty();
	}
	/**
	 * 弹簧回弹动画
	 */
	public void startAnim() {
		// Animates the content and weat icon back to zero translation over 300 ms from the values
		// the last pull left, and hides the close icon when done.
		AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator o1 = ObjectAnimator.ofFloat(content, "translationY", -currentScrollValue,0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(weat, "translationY", currentTranslationY,0);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(weat, "scaleY", currentScaleY,0);
        animSet.playTogether(o1, o2,o3);
        animSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				closeg.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
        animSet.setDuration(300).start();
        // Cleared at once so isNeedAnimator stays false until the next pull records bounds again.
        normal.setEmpty();
	}
	/**
	 * 下沉动画
	 */
	public void startWeatDownAnim(){
		// Slides the close icon, weat icon and finish text down to the screen height over 300 ms
		// while the text fades out.
		int height = DisplayUtil.getScreenHeight(getContext());
		AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator o2 = ObjectAnimator.ofFloat(closeg, "translationY", closeg.getTop(),height);
        ObjectAnimator o = ObjectAnimator.ofFloat(weat, "translationY", currentTranslationY,height);
        ObjectAnimator o3 = ObjectAnimator.ofFloat(finishText, "alpha",1,0);
        ObjectAnimator o4 = ObjectAnimator.ofFloat(finishText, "translationY",startWeatY,height);
        animSet.playTogether(o2,o,o3,o4);
        animSet.setDuration(300).start();
	}

	/**
	 * 设置触发事件监听器
	 * @param related
	 */
	public void setPullToFinish(PullToFinishListener related) {
		this.listener =related;
	}
	/**
	 * 设置滚动监听器
	 * @param mScrollListener
	 */
	public void setOnScrollListener(OnScrollListener mScrollListener){
		this.mScrollListener=mScrollListener;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Any exception from restoring saved state is caught and dropped, leaving the view as
		// constructed.
		try {
			super.onRestoreInstanceState(state);
		} catch (Exception e) {
		}
	}

}
