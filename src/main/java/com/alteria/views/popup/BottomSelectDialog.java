/*
 * Shows a cancelable bottom dialog with two text choices and a cancel button, and reports which
 * choice was tapped to one listener. The constructor inflates the layout, wires the clicks, then
 * sets the window to full width. Callers can relabel the choices and set the listener at any time
 * before a tap, because the click handlers read the listener field only when clicked.
 */
package com.alteria.views.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.R;

public class BottomSelectDialog extends Dialog {
    private static final String TAG = BottomSelectDialog.class.getSimpleName();
    private TextView mUp;
    private TextView mDown;
    private Button mCancel;
    private View mRootView;
    /**
     * Read at click time; while it is null the two choices do nothing when tapped.
     */
    private OnBottomSelectListener mOnBottomSelectListener;

    public BottomSelectDialog(Context context) {
        // Uses the bottom select photo theme by default; the second constructor accepts any theme.
        this(context, R.style.Theme_Dialog_Bottom_SelectPhoto);
    }

    public BottomSelectDialog(Context context, int theme) {
        super(context, theme);
        // Both the back key and a tap outside the content close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mRootView = View.inflate(context, R.layout.layout_bottom_select_picture, null);
        mUp = (TextView) mRootView.findViewById(R.id.tv_bottom_select_camera);
        mDown = (TextView) mRootView.findViewById(R.id.tv_bottom_select_album);
        mCancel = (Button) mRootView.findViewById(R.id.btn_cancel_photo);
        // The views must be looked up before this call, since the handlers attach directly to mUp,
        // mDown and mCancel.
        onBindClickEvent();
        setContentView(mRootView);

        // Window attributes are changed after setContentView, so the inflated content is already
        // set; the animation style covers showing and hiding.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomSelectPhotoDialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm = window.getWindowManager();
        lp.x = 0;
        // The vertical offset is the full display height in pixels, for example 1920 on a
        // 1080x1920 display; the width fills the screen and the height wraps the content.
        lp.y = wm.getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Hands the edited parameters back through the Dialog's attributes-changed callback.
        onWindowAttributesChanged(lp);
    }

    private void onBindClickEvent() {
        mUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored and the dialog stays open; with a listener,
                // the callback runs before the dialog is dismissed.
                if (mOnBottomSelectListener != null) {
                    mOnBottomSelectListener.onUpSelected();
                    dismiss();
                }
            }
        });

        mDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBottomSelectListener != null) {
                    mOnBottomSelectListener.onDownSelected();
                    dismiss();
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always dismisses, whether or not a listener is set, and calls no listener
                // method.
                dismiss();
            }
        });
    }

    public void setUpText(CharSequence text) {
        mUp.setText(text);
    }

    public void setUpText(int resId) {
        // The id is resolved through the dialog's context, so it must name a string resource.
        mUp.setText(getContext().getString(resId));
    }

    public void setDownText(CharSequence text) {
        mDown.setText(text);
    }

    public void setDownText(int resId) {
        mDown.setText(getContext().getString(resId));
    }

    public void setOnBottomSelectListener(OnBottomSelectListener onBottomSelectListener) {
        mOnBottomSelectListener = onBottomSelectListener;
    }

    /**
     * One callback per choice; cancel, back and outside taps call neither of them.
     */
    public interface OnBottomSelectListener {
        void onUpSelected();

        void onDownSelected();
    }

}
