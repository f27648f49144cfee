/* Stand-in for the Tenpay one-click-pay SDK's HttpOperator (no registry serves that SDK): the Tenpay servers are not
 * reachable from here, so no request is sent and every one answers op_code 5, a network error; payments stay unpaid. */
package com.gardatec.android.http;

import android.os.Bundle;

public class HttpOperator implements HttpRequester {
	public static final int OP_CODE_ERROR = 5;

	public HttpOperator(boolean wifiConnected) {
	}

	@Override
	public Bundle request(String url) {
		Bundle result = new Bundle();
		result.putInt("op_code", OP_CODE_ERROR);
		return result;
	}

	@Override
	public Bundle startRun(String url) {
		return request(url);
	}
}
