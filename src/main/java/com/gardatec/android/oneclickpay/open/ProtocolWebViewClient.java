/*
 * WebView client for the protocol screen that shows the activity's loading dialog when a link
 * starts loading and dismisses it when a page finishes.
 */
package com.gardatec.android.oneclickpay.open;

import android.net.http.SslError;
import android.text.Html;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProtocolWebViewClient extends WebViewClient {

  final ProtocolActivity activity;

  ProtocolWebViewClient(ProtocolActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (activity.loadingDialog != null) {
      activity.loadingDialog.dismiss();
    }
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Cancelling on any SSL error means a page with an invalid certificate never loads.
    handler.cancel(); // 拒绝无效的证书
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Html.fromHtml turns HTML entities such as &amp; in the link into plain characters; returning
    // true keeps the navigation inside this view.
    view.loadUrl(Html.fromHtml(url).toString());
    if (activity.loadingDialog != null) {
      activity.loadingDialog.show();
    }
    return true;
  }
}
