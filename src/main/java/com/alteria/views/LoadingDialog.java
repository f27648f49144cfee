/*
 * Shows a loading dialog with one line of text from R.layout.loading_dialog that a touch outside
 * does not close. Text set before onCreate is held and applied there; after that it goes straight
 * to the TextView.
 */
package com.alteria.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.alteria.R;

import unnamed.StringUtil;

/**
 * <p>
 * This is the loading view
 * </p>
 */
public class LoadingDialog extends Dialog {
    private TextView tvLoadingView;
    /**
     * Holds text requested before onCreate has found the TextView. onCreate applies it, and
     * restoreText clears it.
     */
    private CharSequence pendingText;

    public LoadingDialog(Context context) {
        this(context, R.style.AlertDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        setCanceledOnTouchOutside(false);
        tvLoadingView = (TextView) findViewById(R.id.tv_loading_view);
        if (pendingText != null) {
            tvLoadingView.setText(pendingText);
        }
    }

    public void setText(int resID) {
        if (tvLoadingView == null) {
            pendingText = getContext().getText(resID);
            return;
        }
        tvLoadingView.setText(resID);
    }

    public void setText(String s) {
        // Strings that StringUtil.isEmpty reports as empty are ignored, so the current or pending
        // text stays in place.
        if (!StringUtil.isEmpty(s)) {
            if (tvLoadingView == null) {
                pendingText = s;
                return;
            }
            tvLoadingView.setText(s);
        }
    }

    public void restoreText() {
        pendingText = null;
        if (tvLoadingView != null) {
            tvLoadingView.setText(R.string.progress_view_text);
        }
    }
}
