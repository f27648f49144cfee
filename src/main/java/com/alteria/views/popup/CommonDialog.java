/*
 * Fills the shared dialog frame with a single text body and one or two buttons, whose labels come
 * from string resources with ok and cancel as the defaults. The constructors pass labels and
 * listeners to setButton, the body hook creates the text view, and show turns on button
 * highlighting just before the dialog appears.
 */
package com.alteria.views.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alteria.R;

public class CommonDialog extends BaseDialog {
    /**
     * Assigned only in onCreateBodyView, so setContentText depends on that hook having already
     * run.
     */
    private TextView mContentText;

    public CommonDialog(Context context, OnButtonClickListener<CommonDialog> onOkClickListener) {
        // One-button form, labelled with the ok string.
        this(context, R.string.ok, onOkClickListener);
    }

    public CommonDialog(Context context, int okButtonTextResId, OnButtonClickListener<CommonDialog> onOkClickListener) {
        super(context);
        setButton(okButtonTextResId, onOkClickListener);
    }

    public CommonDialog(Context context, OnButtonClickListener<CommonDialog> onOkClickListener, OnButtonClickListener<CommonDialog> onCancelClickListener) {
        // Two-button form, using the ok and cancel strings as labels.
        this(context, R.string.ok, onOkClickListener, R.string.cancel, onCancelClickListener);
    }

    public CommonDialog(Context context, int okButtonTextResId, OnButtonClickListener<CommonDialog> onOkClickListener,
                        int cancelButtonTextResId, OnButtonClickListener<CommonDialog> onCancelClickListener) {
        super(context);
        setButton(okButtonTextResId, onOkClickListener, cancelButtonTextResId, onCancelClickListener);
    }

    @Override
    protected View onCreateBodyView(Context context) {
        View rootView = View.inflate(context, R.layout.layout_common_dialog_body, null);
        mContentText = (TextView) rootView.findViewById(R.id.tv_common_dialog_body);
        return rootView;
    }

    @Override
    protected CommonDialog onButtonClickEvent() {
        // Returns this dialog itself, matching the CommonDialog type that the click listeners are
        // declared with.
        return this;
    }

    public void setContentText(int resId) {
        mContentText.setText(getContext().getString(resId));
    }

    public void setContentText(CharSequence charSequence) {
        mContentText.setText(charSequence);
    }

    @Override
    public void show() {
        // Highlighting is reapplied on every show, just before the base class displays the dialog.
        setPositiveButtonHighLight(true);
        setNeutralButtonHighLight(true);
        super.show();
    }

}
