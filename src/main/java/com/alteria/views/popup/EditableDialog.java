/*
 * Builds a dialog around one text field, with optional text lines above and below it, plus ok and
 * cancel buttons. The constructors pass labels and listeners to setButton, and the body hook
 * inflates the layout and captures the three views. The remaining methods read or change those
 * views, and typed text is read back with getEditString.
 */
package com.alteria.views.popup;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.R;

public class EditableDialog extends BaseDialog {
    /**
     * These three fields are set only in onCreateBodyView, and every accessor below uses them
     * without a null check.
     */
    private EditText mEditText;
    private TextView mUp;
    private TextView mDown;

    public EditableDialog(Context context, int OkButtonTextResId, OnButtonClickListener<CommonDialog> onOkClickListener,
                          int cancelButtonTextResId, OnButtonClickListener<CommonDialog> onCancelClickListener) {
        super(context);
        setButton(OkButtonTextResId, onOkClickListener, cancelButtonTextResId, onCancelClickListener);
    }

    public EditableDialog(Context context, int OkButtonTextResId, OnButtonClickListener<CommonDialog> onOkClickListener,
                          int cancelButtonTextResId, OnButtonClickListener<CommonDialog> onCancelClickListener, int theme) {
        // Same as the other constructor, but passes an explicit theme to the base dialog.
        super(context, theme);
        setButton(OkButtonTextResId, onOkClickListener, cancelButtonTextResId, onCancelClickListener);
    }

    @Override
    public void show() {
        // Only the positive button is highlighted here, unlike CommonDialog, which also highlights
        // the neutral one.
        setPositiveButtonHighLight(true);
        super.show();
    }

    @Override
    protected View onCreateBodyView(Context context) {
        View rootView = View.inflate(context, R.layout.order_password_layout, null);
        mEditText = (EditText) rootView.findViewById(R.id.account_password);
        mUp = (TextView) rootView.findViewById(R.id.id_edit_up);
        mDown = (TextView) rootView.findViewById(R.id.id_edit_down);
        return rootView;
    }

    @Override
    protected EditableDialog onButtonClickEvent() {
        // Returns this dialog itself.
        return this;
    }


    public void setPassWordAttribute() {
        mEditText.setSingleLine();
        // The class and variation flags are ORed into one input type for masked text, so typed
        // characters are hidden on a single line.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getEditString() {
        // Converts the field's current text to a String, which is empty when nothing has been
        // typed.
        return mEditText.getText().toString();
    }

    public void setEditText(CharSequence charSequence) {
        mEditText.setText(charSequence);
    }

    public void setEditText(int resId) {
        // The id is resolved through the dialog's context, so it must name a string resource.
        mEditText.setText(getContext().getString(resId));
    }

    public void setUpText(CharSequence charSequence) {
        mUp.setText(charSequence);
    }

    public void setUpText(int resId) {
        mUp.setText(getContext().getString(resId));
    }

    public void setDownText(CharSequence charSequence) {
        mDown.setText(charSequence);
    }

    public void setDownText(int resId) {
        mDown.setText(getContext().getString(resId));
    }

    public void hideUpText() {
        // GONE removes the line from the layout, so its space closes up; showUpText makes it
        // visible again.
        mUp.setVisibility(View.GONE);
    }

    public void showUpText() {
        mUp.setVisibility(View.VISIBLE);
    }

    public void hideDownText() {
        mDown.setVisibility(View.GONE);
    }

    public void showDownText() {
        mDown.setVisibility(View.VISIBLE);
    }

    public void setUpTextColor(int resId) {
        mUp.setTextColor(getContext().getResources().getColor(resId));
    }

    public void setDownTextColor(int resId) {
        mDown.setTextColor(getContext().getResources().getColor(resId));
    }
}
