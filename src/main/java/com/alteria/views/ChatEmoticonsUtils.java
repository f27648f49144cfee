/*
 * Coordinates the soft keyboard, an emoji panel and a tag panel that share one bottom PopupWindow,
 * so a panel can appear in the space the keyboard took. init builds the popup and its contents and
 * registers a global layout listener on the root view. That listener infers keyboard visibility
 * and height from the visible display frame, stores the height in preferences and fires the
 * keyboard listeners on each transition. The show and hide methods swap the popup content between
 * the emoji pager and the tag layout, size it to the stored keyboard height and notify the
 * emoticon and tag listeners. An optional blank view at the bottom is set to the keyboard height
 * or to zero, either directly or through a 200 ms animation that drives setSize, so the content
 * above stays in place while keyboard and panel trade places.
 */
package com.alteria.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.wala.WalaTagGroup;
import com.alteria.chatlib.utils.SmileUtils;
import com.alteria.model.wala.Label;

import java.util.List;

import unnamed.AnimatorStartListener;
import unnamed.PrefsHelper;

public class ChatEmoticonsUtils {

    private EditText contentView; // 绑定的EditView

    private View anchorView; // 第一个界面

    private PopupWindow emoticonsPop;// 表情弹出窗口

    /**
     * Optional spacer whose height stands in for the keyboard or panel; every use is guarded by a
     * null check except setSize, which only the animator reaches, and the animator only runs when
     * this view is non-null.
     */
    private View blankView; // 挤走输入法的textview

    private RelativeLayout popConView;// 表情弹出窗口布局

    private RelativeLayout tagView; // wala 标签布局

    private WalaTagGroup walaTagGroup; // wala标签

    private View popupView;

    private Context context;

    /**
     * Preferences key under which the last measured keyboard height in pixels is kept, so the
     * panel has the right height before the keyboard has ever been shown in this session.
     */
    public static final String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";

    private int keyboardHeight;// 键盘高度

    private boolean isKeyBoardVisible = false; // 键盘是否可见

    /**
     * Set while a fade animation runs; getFadeAnimator returns null while it is true, so a second
     * show or hide request during the 200 ms is skipped rather than stacked.
     */
    private boolean animating; // 正在执行动画

    private OnEmoticonsStateListener mListener;// 文本输入框事件监听

    private OnEmoticonsStateListener keyboardChange;// 键盘显示隐藏监听

    private OnTagtateListener onTagtateListener;// wala 标签事件监听

    private OnKeyboardStateListener mKeyboardListener; // 虚拟键盘监听

    /**
     * Read only inside init, so setEditListenerEnable must be called before init to have any
     * effect.
     */
    private boolean isSetEditListener=true; // 是否设置 edittext 点击情况 

    /**
     * Last height difference seen by the layout listener, used to detect a sudden drop that means
     * the keyboard was closed by the user.
     */
    int previousHeightDiffrence = 0;

    private View rootView;

    /**
     * 关闭表情视图
     * 
     * @param isAnima
     *            true 是否使用动画关闭
     * @return
     */
    public boolean hideEmoticonsView(boolean isAnima) {
        // Returns true only when the popup was showing or the spacer still held space, which lets
        // onKeyDown tell a caller whether the key was used.
        boolean isHide = false;
        int blankHeight = 0; 
        if (blankView != null) {
            // The old height is read before it is zeroed, because the check below must see whether
            // space was still reserved; zeroing first would make a spacer-only state look hidden.
            blankHeight = blankView.getLayoutParams().height;
            blankView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        if (emoticonsPop != null && (emoticonsPop.isShowing() || blankHeight > 0)) {
            // With animation the popup slides down and is dismissed at the animation's end; if an
            // animation is already running no set is returned and the popup stays up.
            if (isAnima) {
                AnimatorSet set = getFadeAnimator(false);
                if (set != null) {
                    set.start();
                }
            } else {
                emoticonsPop.dismiss();
            }
            if (mListener != null) {
                mListener.onDismiss();
            }
            if (onTagtateListener != null) {
                onTagtateListener.onDismiss();
            }
            isHide = true;
        } else {
            if (onTagtateListener != null) {
                onTagtateListener.onDismiss();
            }
        }
        return isHide;
    }

    /**
     * 关闭表情视图
     * 
     * @return
     */
    public boolean hideEmoticonsView() {
        return hideEmoticonsView(false);
    }

    /** 隐藏键盘和表情视图 */
    public void hideKeyboard() {
        SoftInputUtil.hideShow(contentView);
        if (mListener != null) {
            mListener.onDismiss();
        }

        if (emoticonsPop != null && emoticonsPop.isShowing()) {
            emoticonsPop.dismiss();

        }
        if (onTagtateListener != null) {
            onTagtateListener.onDismiss();
        }
    }

    /** 隐藏表情视图+开启键盘 */
    public void showKeyboard() {
        if (emoticonsPop != null && emoticonsPop.isShowing()) {
            emoticonsPop.dismiss();
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
        if (blankView != null) {
            // The spacer takes the keyboard height before the keyboard opens, so the content above
            // does not jump while the popup goes away and the keyboard rises.
            blankView.getLayoutParams().height = keyboardHeight;
            rootView.requestLayout();
        }
        contentView.requestFocus();
        SoftInputUtil.showSoftInput(contentView);
        if (onTagtateListener != null) {
            onTagtateListener.onDismiss();
        }
    }

    /** 隐键盘+开启表情视图 */
    public void showEmoticonsView() {
        if (emoticonsPop != null) {
            emoticonsPop.dismiss();
            // The spacer only needs to grow when the keyboard is down; when the keyboard is up its
            // space is already reserved and the popup simply covers the same area.
            if (!isKeyBoardVisible && blankView != null) {
                AnimatorSet set = getFadeAnimator(true);
                if (set != null) {
                    set.start();
                }
            }
            // The popup is dismissed and re-shown each time so the new height and content take
            // effect; keyboardHeight may have changed since the last show.
            emoticonsPop.setHeight(keyboardHeight);
            // popConView is shared with showTagView, so the previous content (possibly the tag
            // layout) is removed before the emoji pager is added.
            popConView.removeAllViews();
            popConView.addView(popupView);
            emoticonsPop.setContentView(popConView);
            emoticonsPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            if (mListener != null) {
                mListener.onShowing();
            }
            if (onTagtateListener != null) {
                onTagtateListener.onDismiss();
            }
        }
    }

    /**
     * Counts as showing while the spacer still holds height, not only while the popup is visible.
     */
    public boolean isEmoticonsShowing() {
        int blankHeight = 0;
        if (blankView != null) {
            blankHeight = blankView.getLayoutParams().height;
        }
        return emoticonsPop != null && (emoticonsPop.isShowing() || blankHeight > 0);
    }

    public boolean isKeyBoardshowing() {
        return isKeyBoardVisible;
    }

    public void setEditListenerEnable(boolean isSetEditListener){
        this.isSetEditListener = isSetEditListener ; 
    }
    
    /**
     * 设置相关资源初始化
     * 
     * @param context
     *            上下文
     * @param taskRoot
     *            根视图 必须不为空，必须设置
     * @param contentLayout
     *            锚点视图
     * @param inputContentView
     *            绑定的EditView
     * @param bottomCotentView
     *            挤走输入法的占位视图 可以为空
     */
    public void init(Context context, View taskRoot, final View contentLayout, EditText inputContentView,
            View bottomCotentView) {
        // Fields are stored before the null check, so after an early return these references still
        // exist but the popup and its contents do not.
        this.anchorView = contentLayout;
        this.contentView = inputContentView;
        this.blankView = bottomCotentView;
        this.rootView = taskRoot; 
        this.context = context;
        if (context == null || taskRoot == null) {
            return;
        }

        // Uses the height saved by an earlier session if there is one, otherwise the dimension
        // resource as a first guess until the layout listener measures the real keyboard.
        keyboardHeight = PrefsHelper.get(context).getInt(KEYBOARD_HEIGHT,
                context.getResources().getDimensionPixelSize(R.dimen.keyboard_height));

        popupView = LayoutInflater.from(context).inflate(R.layout.chat_serviceonlie_layout, null);

        // 表情容器
        popConView = new RelativeLayout(context);
        popConView.setBackgroundColor(Color.WHITE);

        // wala 标签容器
        tagView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_chat_serviceonlie_item, null);
        // The context is cast to Activity here, so init must be given an Activity context.
        walaTagGroup = new WalaTagGroup(tagView, (Activity) context);

        // Not focusable, so the EditText keeps focus and the keyboard can be reopened while the
        // popup is up.
        emoticonsPop = new PopupWindow(popConView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);

        ChatExpressionView exViewPager = (ChatExpressionView) popupView.findViewById(R.id.layout_service_chat);
        exViewPager.initExpression(SmileUtils.getEmoticosMap());
        exViewPager.bindEditText(inputContentView);
        CircleFlowIndicator indic = (CircleFlowIndicator) popupView.findViewById(R.id.layout_chat_flow_indicator);
        // The indicator is given the page count and set as the pager's switch listener, so
        // selecting a page moves the indicator dot.
        indic.setViewFlow(exViewPager, exViewPager.pageSize());
        exViewPager.setViewSwitchListener(indic);

        checkKeyboardHeight(taskRoot);

        // Tapping or focusing the input field brings the keyboard back and dismisses any panel
        // through showKeyboard; the focus case is ignored for disabled fields.
        if(isSetEditListener){
            this.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showKeyboard();
				}
			});
    	    this.contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
    				if (hasFocus&&v.isEnabled()) {
    					showKeyboard();					
    				}
    			}
    		});
        } 
    }
    

    public void setWalaTagLabel(String label) {
        if (walaTagGroup != null) {
            walaTagGroup.setStatisticLabel(label);
        }
    }
    
    public void setTagAndMovieId(String tagUrl,String moiveId) {
        if (walaTagGroup != null) {
            walaTagGroup.setTagAndMovieId(tagUrl,moiveId);
        }
        initTag();
    }
    /** 获取软键盘高度 */
    private void checkKeyboardHeight(final View parentLayout) {
        // The listener is attached to the root passed to init and runs on every layout pass, so
        // all keyboard state below is derived from layout changes rather than from explicit
        // keyboard callbacks.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int heightDifference;
                // 除虚拟键盘之外高度 及屏幕最高点 此方法在部分情况下不可取
                heightDifference = parentLayout.getRootView().getHeight() - (r.bottom); 
                
                // 判断手动关闭键盘
               if( previousHeightDiffrence -  heightDifference > 50 ){
            	   hideEmoticonsView(true);
               }
               previousHeightDiffrence =  heightDifference ; 
            	
                // 如果键盘的高度>200则默认认为是键盘弹出
                
                if (heightDifference > 200) {
                	// The isKeyBoardVisible check makes both keyboard listeners fire once per
                	// transition, not on every layout pass during the keyboard animation.
                	if (!isKeyBoardVisible && mKeyboardListener != null) {
                        mKeyboardListener.onShowing();
                    }
                	
                    // Called before isKeyBoardVisible becomes true, so on the first pass after
                    // opening, resizeLayoutHeight still sees the keyboard as hidden and resizes
                    // the spacer.
                    changeKeyboardHeight(heightDifference);
                    
                    // 避免键盘动画过程中多次调用
                    if (!isKeyBoardVisible && keyboardChange != null) {
                        keyboardChange.onShowing();
                    }
                    isKeyBoardVisible = true;
                } else {

                    if (isKeyBoardVisible && mKeyboardListener != null) {
                        mKeyboardListener.onDismiss();
                    }

                    // 避免键盘动画过程中多次调用
                    if (isKeyBoardVisible && keyboardChange != null) {
                        keyboardChange.onDismiss();
                    }

                    isKeyBoardVisible = false; 

                }
            }
        });
    }

    /** 改变软件盘高度 */
    private void changeKeyboardHeight(int height) {
        // Only a new height over the 200 pixel threshold is stored and applied; an unchanged value
        // returns without touching preferences or layout.
        if (height > 200 && context != null) {
            if (this.keyboardHeight != height) {
                this.keyboardHeight = height;
                PrefsHelper.get(context).putInt(KEYBOARD_HEIGHT, keyboardHeight);
                resizeLayoutHeight();
            }
        }
    }

    /** 重置布局高度 */
    private void resizeLayoutHeight() {
        // The spacer is resized only while the keyboard is marked hidden; later height changes
        // during a visible keyboard only resize the popup and tag group.
        if (!isKeyBoardVisible && blankView != null) {
            // 键盘动画结束的时候再填充内容
            ViewGroup.LayoutParams params = blankView.getLayoutParams();
            params.height = keyboardHeight;

            blankView.setLayoutParams(params);
            rootView.requestLayout();
        }
        if (emoticonsPop != null) {
            emoticonsPop.setHeight(keyboardHeight);
        }
        if (walaTagGroup != null) {
            walaTagGroup.setHeight(keyboardHeight);
        }
    }


    /**
     * The key code is not examined; any key routed here hides the panel, and the return value says
     * whether anything was hidden.
     */
    public boolean onKeyDown(int keyCode) {
        return hideEmoticonsView();
    }

    /**
     * Gets the same once-per-transition keyboard show and hide calls as the
     * OnKeyboardStateListener, but through the emoticon listener type.
     */
    public void setOnKeyboardStateListenerEx(OnEmoticonsStateListener mListener) {
        this.keyboardChange = mListener;
    }

    /**
     * wala标签视图状态监听
     * 
     * @param onTagtateListener
     */
    public void setOnTagtateListener(OnTagtateListener onTagtateListener) {
        this.onTagtateListener = onTagtateListener;
    }

    /**
     * 表情视图状态监听
     * 
     * @param mListener
     */
    public void setOnEmoticonsStateListener(OnEmoticonsStateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 键盘状态监听
     * 
     * @param mListener
     */
    public void setOnKeyboardStateListener(OnKeyboardStateListener mListener) {
        this.mKeyboardListener = mListener;
    }

    /**
     * 表情视图是否开启
     * 
     * @return true 表情视图或键盘正在显示
     */
    public boolean isShowing() {
        // True while either the popup or the keyboard is visible; unlike isEmoticonsShowing it
        // ignores the spacer's height.
        return emoticonsPop != null && (emoticonsPop.isShowing() || isKeyBoardVisible);
    }

    /**
     * 键盘显示状态监听
     * 
     */
    public interface OnKeyboardStateListener {
        /**
         * 键盘显示状态
         * 
         */
        public abstract void onShowing();

        /**
         * 键盘隐藏状态
         * 
         */
        public abstract void onDismiss();
    }

    /**
     * 表情显示状态监听
     * 
     */
    public interface OnEmoticonsStateListener {
        /**
         * 表情框显示状态
         * 
         */
        public abstract void onShowing();

        /**
         * 表情框隐藏状态
         * 
         */
        public abstract void onDismiss();
    }

    /**
     * wala标签显示状态监听
     * 
     */
    public interface OnTagtateListener {
        /**
         * wala标签框显示状态
         * 
         */
        public abstract void onShowing();

        /**
         * wala标签框隐藏状态
         * 
         */
        public abstract void onDismiss();
    }

    /** 显示wala 标签界面 */
    public void showTagView() {
        if (emoticonsPop != null) {
            if (blankView != null) {

                // If a panel is already showing, the spacer is set to full height at once and the
                // tag group is checked right away; otherwise the check waits for the slide-in
                // animation to end.
                if (isEmoticonsShowing()) {
                    ViewGroup.LayoutParams params = blankView.getLayoutParams();
                    params.height = keyboardHeight ;
                    blankView.setLayoutParams(params);
                    rootView.requestLayout();
                    walaTagGroup.checkNone();
                } else {
                    // When an animation is already running no set comes back, so neither the
                    // spacer animation nor checkNone happens on this path.
                    AnimatorSet set = getFadeAnimator(true);
                    if (set != null) {
                        set.addListener(new AnimatorStartListener() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                walaTagGroup.checkNone();
                            }

                        });
                        set.start();
                    }
                }

            }
            // Height is applied to both popup and tag group before the content swap, then the tag
            // layout replaces whatever popConView held.
            emoticonsPop.setHeight(keyboardHeight);
            walaTagGroup.setHeight(keyboardHeight);
            walaTagGroup.setData();
            popConView.removeAllViews();
            popConView.addView(tagView);
            emoticonsPop.setContentView(popConView);
            emoticonsPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            if (mListener != null) {
                mListener.onShowing();
            }
            if (onTagtateListener != null) {
                onTagtateListener.onShowing();
            }
        }
    }

    private void initTag() {
        walaTagGroup.requstHotTabs();
    }

    public void setTagChangeListener(WalaTagGroup.TagChange listener) {
        walaTagGroup.setTagChange(listener);
    }

    public void addTag(Label label, boolean isByClick) {
        walaTagGroup.addTag(label, isByClick);
    }

    public void addTag(List<com.alteria.model.wala.Label> planList) {
        walaTagGroup.addTag(planList);
    }

    public void setDefTags(List<Label> labels) {
        walaTagGroup.setDefTags(labels);
    }

    // 闪过动画
    private AnimatorSet getFadeAnimator(final boolean isIn) {
        // The fade is refused while another is running, so callers must handle a null result.
        if (animating) {
            return null;
        }
        AnimatorSet set = new AnimatorSet();

        // ObjectAnimator drives the "size" property by calling setSize, growing the spacer from 0
        // to keyboardHeight when showing and shrinking it the other way when hiding.
        ObjectAnimator sizeAnimator = ObjectAnimator.ofInt(this, "size", isIn ? 0 : keyboardHeight, isIn ? keyboardHeight : 0);

        // At the same time the popup content slides: showing starts it shifted down by
        // keyboardHeight and brings it to 0; hiding moves it from 0 down by keyboardHeight.
        ValueAnimator translationAnimator = ObjectAnimator.ofFloat(popConView, "translationY", isIn ? keyboardHeight : 0,
                !isIn ? keyboardHeight : 0);
        translationAnimator.addListener(new AnimatorStartListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When hiding, the popup is dismissed only after the slide ends, and the
                // translation is reset so the next show starts from a normal position.
                if (!isIn) {
                    emoticonsPop.dismiss();
                }
                popConView.setTranslationY(0);
                animating = false;
            }

        });
        set.playTogether(sizeAnimator, translationAnimator);
        set.setDuration(200);

        return set;
    }

    /**
     * Called through reflection by the size animator, never directly in this class.
     */
    public void setSize(int size) {

        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        if (params != null) {
            params.height = size;
            blankView.setLayoutParams(params);
        }
    }

    /**
     * Delegates to the tag group, so it needs a successful init first.
     */
    public int getTagSize() {
        return walaTagGroup.getTagSize() ;
    }
}
