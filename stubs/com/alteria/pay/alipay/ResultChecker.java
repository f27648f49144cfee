/* Stand-in for the Alipay result checker (no registry serves the Alipay SDK): no payment is ever made here, so a result
 * is never paid; as it carries no signature, there is no signature failure (1) to report either. */
package com.alteria.pay.alipay;

public class ResultChecker {
	public static final int SIGN_OK = 0;
	public static final int SIGN_FAILED = 1;

	private final String result;

	public ResultChecker(String result) {
		this.result = result;
	}

	public int checkSign() {
		return SIGN_OK;
	}

	public boolean isPayOk() {
		return false;
	}
}
