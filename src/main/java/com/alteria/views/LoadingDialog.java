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

    public LoadingDialog(Context context) {
        this(context, R.style.AlertDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, R.style.AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        setCanceledOnTouchOutside(false);
        tvLoadingView = (TextView) findViewById(R.id.tv_loading_view);
    }

    public void setText(int resID) {
        tvLoadingView.setText(resID);
    }

    public void setText(String s) {
        if (!StringUtil.isEmpty(s)) {
            tvLoadingView.setText(s);
        }
    }

    public void restoreText() {
        if (tvLoadingView != null) {
            tvLoadingView.setText(R.string.progress_view_text);
        }
    }
}
