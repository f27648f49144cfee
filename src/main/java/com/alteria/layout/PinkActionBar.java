/*
 * Builds a configurable title bar from an inflated layout: a left image key or left text, a logo,
 * a title or search field, an image-or-text right key with an optional second right key, and an
 * embedded MessageActionBar. init finds the views and gives each clickable one a handler that
 * calls its own listener field, ignoring the tap while that field is null, so setters only need to
 * store a listener. The right key shows an image or text depending on mRightKeyType, which
 * setRightKeyResource and setRightKeyMargin read, so the type must be set before them. Showing the
 * left text hides the left key.
 */
package com.alteria.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;

public class PinkActionBar extends RelativeLayout {

    private ImageView mLeftKey;
    private TextView mTextRightKey;
    private ImageView mImageRightKey;
    private ImageView mIv2ndRightKey;
    private FrameLayout mFrameRightKey;
    private TextView mTitle;
    private View mActionBarView;
    private IActionBarClickListener mLeftClickedListener;
    private IActionBarClickListener mRightClickedListener;
    private IActionBarClickListener m2ndRightClickedListener;
    /**
     * Starts as IMAGE, so until a setter changes it the right key resource and margins apply to
     * the image view.
     */
    private RightKeyType mRightKeyType = RightKeyType.IMAGE;
    private IActionBarClickListener mLogoClickedListener;
    private ImageView mIvLogo;
    private EditText mSearchEdit;
    private MessageActionBar mMessageBar;
    private IActionBarClickListener mMessageClickListener;
    private IActionBarClickListener mSearchLayout;
    private IActionBarClickListener mSearchLayoutListener;
    private TextView mTvLeft;
    private IActionBarClickListener mLeftTextClickedListener;
    private View mLeftTextImg;
    private RelativeLayout mRLBg;
    public enum RightKeyType {
        IMAGE,TEXT
    }
    /**
     * Shared callback type for every clickable part of the bar, including the icon inside
     * MessageActionBar.
     */
    public interface IActionBarClickListener {
        void onActionBarClicked();
    }
    public PinkActionBar(Context context) {
        super(context);
        init();
    }

    public PinkActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinkActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The handlers read the listener fields at tap time, so listeners set after init still take
     * effect.
     */
    private void init() {
        mActionBarView = LayoutInflater.from(getContext()).inflate(R.layout.second_pink_actionbar, this);
        mMessageBar = (MessageActionBar) mActionBarView.findViewById(R.id.message_actionbar);
        mLeftKey = (ImageView) mActionBarView.findViewById(R.id.iv_leftkey);
        mImageRightKey = (ImageView) mActionBarView.findViewById(R.id.iv_rightkey);
        mIv2ndRightKey = (ImageView) mActionBarView.findViewById(R.id.iv_2nd_rightkey);
        mTextRightKey = (TextView) mActionBarView.findViewById(R.id.tv_rightkey);
        mFrameRightKey = (FrameLayout) mActionBarView.findViewById(R.id.fl_rightkey);
        mRLBg = (RelativeLayout) mActionBarView.findViewById(R.id.rl_bg);
        mIvLogo = (ImageView) mActionBarView.findViewById(R.id.iv_action_logo);
        mTvLeft = (TextView) mActionBarView.findViewById(R.id.tv_left_text);
        mLeftTextImg = mActionBarView.findViewById(R.id.rl_left_text_img);
        mSearchEdit = (EditText) mActionBarView.findViewById(R.id.search_edit);

        mLeftKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickedListener != null) {
                    mLeftClickedListener.onActionBarClicked();
                }
            }
        });
        mLeftTextImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftTextClickedListener != null) {
                    mLeftTextClickedListener.onActionBarClicked();
                }
            }
        });
        mIvLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLogoClickedListener != null) {
                    mLogoClickedListener.onActionBarClicked();
                }
            }
        });
        mSearchEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchLayoutListener != null) {
                    mSearchLayoutListener.onActionBarClicked();
                }
            }
        });
        // The handler sits on the frame rather than on the image, so a tap anywhere in the frame
        // fires mRightClickedListener.
        mFrameRightKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickedListener != null) {
                    mRightClickedListener.onActionBarClicked();
                }
            }
        });
        mIv2ndRightKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m2ndRightClickedListener != null) {
                    m2ndRightClickedListener.onActionBarClicked();
                }
            }
        });
        // This handler covers the whole embedded bar; the icon inside it has its own listener,
        // which setMessageKey sets.
        mMessageBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageClickListener != null) {
                    mMessageClickListener.onActionBarClicked();
                }
            }
        });
        mTitle = (TextView) mActionBarView.findViewById(R.id.tv_actiontitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int strId) {
        mTitle.setText(strId);
    }

    public void setTitlePadding(int left, int top, int right, int bot) {
        mTitle.setPadding(left, top, right, bot);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }
    public void setLeftKey(int resId, IActionBarClickListener listener) {
        mLeftKey.setImageResource(resId);
        mLeftClickedListener = listener;
    }

    public void setLeftKey(IActionBarClickListener listener) {
        mLeftClickedListener = listener;
    }

    public void setLeftKeyMargin(int left, int top, int right, int bot) {
        // The cast needs the left key's parent in the layout to be a RelativeLayout; any other
        // parent type makes it throw ClassCastException.
        RelativeLayout.LayoutParams layout = (LayoutParams) mLeftKey.getLayoutParams();
        layout.setMargins(left, top, right, bot);
        mLeftKey.setLayoutParams(layout);
    }

    /**
     * Shows the left text group and sets the left key to GONE, releasing its space; the key stays
     * hidden until setLeftKeyVisible is called.
     */
    public void setLeftText(String text) {
        mTvLeft.setText(text);
        mLeftTextImg.setVisibility(View.VISIBLE);
        mLeftKey.setVisibility(View.GONE);
    }

    public void setLeftText(int resId) {
        mTvLeft.setText(resId);
        mLeftTextImg.setVisibility(View.VISIBLE);
        mLeftKey.setVisibility(View.GONE);
    }

    public void setLeftTextLitener(IActionBarClickListener listener) {
        mLeftTextClickedListener = listener;
    }

    /**
     * Shows only the left text (size in sp, colour as a colour value) in place of the left key.
     */
    public void setLeftTextOnly(String text, int textSize, int textColor, IActionBarClickListener listener) {
        setLeftText(text);
        mTvLeft.setTextSize(textSize);
        mTvLeft.setTextColor(textColor);
        mLeftTextClickedListener = listener;
    }

    public void setLeftTextLitener(String text, IActionBarClickListener listener) {
        setLeftText(text);
        mLeftTextClickedListener = listener;
    }

    public void setLeftTextLitener(int resId, IActionBarClickListener listener) {
        setLeftText(resId);
        mLeftTextClickedListener = listener;
    }

    public void setRightKeyType(RightKeyType type) {
        mRightKeyType = type;
    }

    public void setRightKeyTypeface(Typeface typeface, int style) {
        // A null typeface or a style of -1 leaves the current typeface unchanged.
        if (typeface != null && style != -1) {
            mTextRightKey.setTypeface(typeface, style);
        }
    }

    /**
     * Switches the type to TEXT and shows the text, but leaves the frame's visibility, the image
     * view and the listener untouched, so a later setRightKeyMargin call targets the text view.
     */
    public void setRightKey(String text) {
        mRightKeyType = RightKeyType.TEXT;
        mTextRightKey.setVisibility(View.VISIBLE);
        mTextRightKey.setText(text);
    }

    /**
     * Shows the frame and sets the drawable but, unlike setRightKeyResource, does not change which
     * of the image and text views is visible.
     */
    public void setRightKey(int resourceId, IActionBarClickListener listener) {
        mFrameRightKey.setVisibility(View.VISIBLE);
        mImageRightKey.setImageResource(resourceId);
        mRightKeyType = RightKeyType.IMAGE;
        mRightClickedListener = listener;
    }

    public void setRightKey(IActionBarClickListener listener) {
        mFrameRightKey.setVisibility(View.VISIBLE);
        mRightClickedListener = listener;
        mRightKeyType = RightKeyType.IMAGE;
    }

    /**
     * The type is stored before setRightKeyResource reads it, so the same id is treated as a
     * drawable for IMAGE or as a string resource for TEXT; swapping these steps would apply the id
     * under the previous type.
     */
    public void setRightKey(RightKeyType type, int resourceId, IActionBarClickListener listener) {
        mFrameRightKey.setVisibility(View.VISIBLE);
        mRightKeyType = type;
        mRightClickedListener = listener;
        setRightKeyResource(resourceId);
    }

    public void setRightKeyMargin(int left, int top, int right, int bot) {
        // The casts need the image's parent to be a FrameLayout and the text's parent to be a
        // RelativeLayout; margins are in pixels.
        if (mRightKeyType == RightKeyType.IMAGE) {
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mImageRightKey.getLayoutParams();
            layout.setMargins(left, top, right, bot);
            mImageRightKey.setLayoutParams(layout);
        } else {
            RelativeLayout.LayoutParams layout = (LayoutParams) mTextRightKey.getLayoutParams();
            layout.setMargins(left, top, right, bot);
            mTextRightKey.setLayoutParams(layout);
        }
    }

    public void set2ndRightKey(int resourceId, IActionBarClickListener listener) {
        mIv2ndRightKey.setVisibility(View.VISIBLE);
        mIv2ndRightKey.setImageResource(resourceId);
        m2ndRightClickedListener = listener;
    }
    public void set2ndRightKey(int resourceId) {
        mIv2ndRightKey.setVisibility(View.VISIBLE);
        mIv2ndRightKey.setImageResource(resourceId);
    }
    /**
     * Stores only the listener; the second key stays hidden unless an overload taking a resource
     * id, or the layout, has made it visible.
     */
    public void set2ndRightKey(IActionBarClickListener listener) {
        m2ndRightClickedListener = listener;
    }

    public void set2ndRightKeyMargin(int left, int top, int right, int bot) {
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)mIv2ndRightKey.getLayoutParams();
        layout.setMargins(left, top, right, bot);
        mIv2ndRightKey.setLayoutParams(layout);
    }

    /**
     * Both overloads set the listener on the icon inside MessageActionBar, not
     * mMessageClickListener, so they fire only on icon taps.
     */
    public void setMessageKey(int resourceId, IActionBarClickListener listener) {
        mMessageBar.setMessageListenner(resourceId, listener);
    }

    public void setMessageKey(IActionBarClickListener listener) {
        mMessageBar.setMessageListenner(listener);
    }
    /**
     * The int goes to setBackgroundColor, so it is taken as a colour value rather than as a
     * resource id.
     */
    public void setBackground(int resourceId) {
        mRLBg.setBackgroundColor(resourceId);
    }
    /**
     * View.setBackground(Drawable) exists from API level 16, which the annotation declares.
     */
    @Override
    @TargetApi(16)
    public void setBackground(Drawable drawable) {
        // mRLBg is null until init has found it, so any call made before then, such as one from
        // the superclass constructor, falls back to this view's own background.
        if (mRLBg == null) {
            super.setBackground(drawable);
            return;
        }
        mRLBg.setBackground(drawable);
    }
    public void setLeftKeyVisible(int visible) {
        mLeftKey.setVisibility(visible);
    }
    /**
     * Sets visibility and image together and replaces the logo listener; with null, logo taps do
     * nothing.
     */
    public void setLogoVisible(int res, int visible, IActionBarClickListener listener) {
        mIvLogo.setVisibility(visible);
        mIvLogo.setImageResource(res);
        mLogoClickedListener = listener;
    }
    /**
     * The title is set to GONE whatever visibility is passed, so hiding the search field again
     * leaves the title hidden until setTitleVisible restores it.
     */
    public void setSearchLayoutVisible(int visible, IActionBarClickListener listener) {
        mSearchEdit.setVisibility(visible);
        mTitle.setVisibility(View.GONE);
        mSearchLayoutListener = listener;
    }
    public void setRightKeyVisible(int visible) {
        // A GONE request gives GONE only when the left key is also GONE; otherwise the frame turns
        // INVISIBLE and keeps its space. For example, with the left key visible,
        // setRightKeyVisible(View.GONE) leaves an empty slot of the frame's size on the right.
        if (visible == View.GONE) {
            if (mLeftKey.getVisibility() == View.GONE) {
                mFrameRightKey.setVisibility(View.GONE);
            } else {
                mFrameRightKey.setVisibility(View.INVISIBLE);
            }
        } else {
            mFrameRightKey.setVisibility(visible);
        }
    }
    public void setMessageVisible(int visible) {
        mMessageBar.setVisibility(visible);
    }

    public void setTitleVisible(int visible) {
        mTitle.setVisibility(visible);
    }
    /**
     * In IMAGE mode the text is set to GONE; in TEXT mode the image is set to INVISIBLE, so it
     * still takes up its space, and the id goes to setText, so it must name a string resource. The
     * frame is made visible in both modes.
     */
    public void setRightKeyResource(int resourceId){
        if (mRightKeyType == RightKeyType.IMAGE) {
            mImageRightKey.setVisibility(View.VISIBLE);
            mTextRightKey.setVisibility(View.GONE);
            mImageRightKey.setImageResource(resourceId);
        } else {
            mImageRightKey.setVisibility(View.INVISIBLE);
            mTextRightKey.setVisibility(View.VISIBLE);
            mTextRightKey.setText(resourceId);
        }
        mFrameRightKey.setVisibility(View.VISIBLE);
    }

    public void setTextRightKeyVisible(int visibility) {
        mTextRightKey.setVisibility(visibility);
    }

    public void setTextRightKeyColor(int color) {
        mTextRightKey.setTextColor(color);
    }
}
