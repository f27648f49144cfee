/* Stand-in for the Tenpay one-click-pay SDK's net HttpRequester (no registry serves that SDK): like HttpOperator, it
 * sends nothing and answers op_code 5, a network error. */
package com.gardatec.android.net;

import com.gardatec.android.http.HttpOperator;

public class HttpRequester extends HttpOperator {
	public HttpRequester(boolean wifiConnected) {
		super(wifiConnected);
	}
}
