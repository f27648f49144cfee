/*
 * Themed message dialog whose layout and view ids ResourceUtil finds by name. The OK button is
 * always wired. The cancel button and its divider stay hidden until setCancelCallback is called.
 * Each button's listener reads one of the package-visible callback fields, calls it if set, and
 * then dismisses the dialog.
 */
package com.gardatec.android.oneclickpay.open;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

public class CustomDialog extends Dialog {

  private Context context;

  private TextView titleView;

  private TextView messageView;

  private Button cancelButton;

  private Button okButton;

  private View divider;

  /**
   * ConfirmClickListener reads this; when it is null, OK only dismisses the dialog.
   */
  ConfirmCallback confirmCallback;

  /**
   * CancelClickListener reads this; when it is null, cancel only dismisses the dialog.
   */
  CancelCallback cancelCallback;

  public CustomDialog(Context context, int theme) {
    super(context, theme);
    initViews(context);
  }

  private void initViews(Context context) {
    this.context = context;
    // setContentView has to run before the findViewById calls below, or they find no views.
    setContentView(ResourceUtil.getLayoutId(this.context, "com_gardatec_android_custom_dialog"));
    this.titleView = (TextView)findViewById(ResourceUtil.getId(this.context, "com_gardatec_android_dialog_title"));
    this.messageView = (TextView)findViewById(ResourceUtil.getId(this.context, "com_gardatec_android_dialog_msg"));
    this.cancelButton = (Button)findViewById(ResourceUtil.getId(this.context, "com_gardatec_android_cancel_btn"));
    this.okButton = (Button)findViewById(ResourceUtil.getId(this.context, "com_gardatec_android_ok_btn"));
    this.divider = findViewById(ResourceUtil.getId(this.context, "com_gardatec_android_btn_divider"));

    this.cancelButton.setOnClickListener(new CancelClickListener(this));
    // By default the dialog has one button, because cancel and the divider stay GONE until a
    // cancel callback is set.
    this.cancelButton.setVisibility(View.GONE);
    this.divider.setVisibility(View.GONE);
    this.okButton.setOnClickListener(new ConfirmClickListener(this));
  }

  public void setCancelCallback(CancelCallback cancelCallback) {
    this.cancelCallback = cancelCallback;
    // Any call, even with null, makes the cancel button and the divider visible.
    this.cancelButton.setVisibility(View.VISIBLE);
    this.divider.setVisibility(View.VISIBLE);
  }

  public void setConfirmCallback(ConfirmCallback confirmCallback) {
    this.confirmCallback = confirmCallback;
    this.okButton.setVisibility(View.VISIBLE);
  }

  public void setTitleText(String title) {
    this.titleView.setText(title);
  }

  public void setMessage(String msg) {
    this.messageView.setText(msg);
  }
}
