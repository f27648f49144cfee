/* Stand-in for the Tenpay one-click-pay SDK's TLS socket factory (no registry serves that SDK): the plain default one
 * of Apache HttpClient. */
package com.gardatec.android.net;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory {
	public static SSLSocketFactory getInstance() {
		return SSLSocketFactory.getSocketFactory();
	}
}
