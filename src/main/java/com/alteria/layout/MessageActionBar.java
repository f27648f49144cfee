/*
 * Wraps an inflated message icon and count label in a frame, forwarding icon taps to one optional
 * PinkActionBar.IActionBarClickListener and letting callers set the count text, the icon and the
 * visibility of each part.
 */
package com.alteria.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;

public class MessageActionBar extends FrameLayout {

    private View mViewMessageBar;
    private ImageView mIvMessage;
    private TextView mTvMsgNum;
    private PinkActionBar.IActionBarClickListener mMessageListener;
    public MessageActionBar(Context context) {
        super(context);
        init();
    }

    public MessageActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor; the setters below use the views found here, so they rely on
     * init having run.
     */
    public void init() {
        mViewMessageBar = LayoutInflater.from(getContext()).inflate(R.layout.message_ationbar,this);
            mIvMessage = (ImageView) mViewMessageBar.findViewById(R.id.personal_center_iv_message);
            mTvMsgNum = (TextView) mViewMessageBar.findViewById(R.id.personal_center_tv_msg);
            mIvMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a listener is set, icon taps are ignored.
                    if (mMessageListener != null) {
                        mMessageListener.onActionBarClicked();
                    }
                }
            });
    }

    public void setText(String text) {
        mTvMsgNum.setText(text);
    }

    public void setText(int resid) {
        mTvMsgNum.setText(resid);
    }

    public void setMessageListenner(PinkActionBar.IActionBarClickListener listenner) {
        mMessageListener = listenner;
    }

    /**
     * Changes the icon drawable as well as replacing the listener; passing null as the listener
     * turns icon taps off.
     */
    public void setMessageListenner(int resid, PinkActionBar.IActionBarClickListener listenner) {
        mIvMessage.setImageResource(resid);
        mMessageListener = listenner;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setNumVisible(int visibility) {
        mTvMsgNum.setVisibility(visibility);
    }

    public void setMessageVisible(int visibility) {
        mIvMessage.setVisibility(visibility);
    }
}
