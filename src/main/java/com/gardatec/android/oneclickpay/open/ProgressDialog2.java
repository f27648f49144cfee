/*
 * Themed dialog whose only setup is a content layout that ResourceUtil finds by name.
 */
package com.gardatec.android.oneclickpay.open;

import android.app.Dialog;
import android.content.Context;

import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

/**
 * 支付流程中的过程提示
 */
public class ProgressDialog2 extends Dialog {

  private Context context;

  public ProgressDialog2(Context context, int theme) {
    super(context, theme);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    setContentView(ResourceUtil.getLayoutId(this.context, "com_gardatec_android_progress_dialog"));
  }
}
