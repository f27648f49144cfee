/* Stand-in for the Tenpay one-click-pay SDK's net HttpRequest (no registry serves that SDK): like HttpOperator, it
 * sends nothing and answers op_code 5, a network error. */
package com.gardatec.android.net;

import com.gardatec.android.http.HttpOperator;

public class HttpRequest extends HttpOperator {
	public HttpRequest(boolean wifiConnected) {
		super(wifiConnected);
	}
}
