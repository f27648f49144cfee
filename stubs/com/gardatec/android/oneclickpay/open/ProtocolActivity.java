/* Stand-in for the one-click-pay SDK's ProtocolActivity (no registry serves that SDK): the SDK shows its card payment
 * agreement from its own servers, which are not reachable from here; this screen says so in a web view. */
package com.gardatec.android.oneclickpay.open;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

public class ProtocolActivity extends Activity {

	WebView webView;

	ProgressDialog2 loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(this);
		setContentView(webView);
		webView.loadDataWithBaseURL(null,
				"<html><body><p>银行卡快付协议暂不可用。</p></body></html>", "text/html",
				"UTF-8", null);
	}
}
