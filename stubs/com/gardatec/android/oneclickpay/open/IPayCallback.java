/* Stand-in for the Tenpay one-click-pay SDK's IPayCallback (no registry serves that SDK): the answer of a payment or a
 * bind-status query, a result code ("0" = success) and a message. */
package com.gardatec.android.oneclickpay.open;

public interface IPayCallback {
	void onPayCallback(String code, String msg);
}
