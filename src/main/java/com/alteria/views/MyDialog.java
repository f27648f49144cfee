/*
 * Dialog whose content view is the layout resource given to its constructor and set in onCreate.
 * The two-argument constructor applies the R.style.MyDialog theme, and the three-argument one
 * takes any theme id.
 */
package com.alteria.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.alteria.R;

public class MyDialog extends Dialog {
    private int layout;

    public MyDialog(Context context, int layout) {
        super(context, R.style.MyDialog);// 主题样式
        this.layout = layout;
    }

    public MyDialog(Context context, int themeResId, int layout) {
        super(context, themeResId);
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }
}
