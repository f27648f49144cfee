/* Stand-in for the CMPay (iPos) SDK's SaveKeys (no registry serves that SDK), which the app's copy of RSA fills: an RSA
 * key pair with its Base64 texts. */
package com.brinofen.b2c.api.cipher;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class SaveKeys {
	private RSAPublicKey publicKey;
	private RSAPrivateKey privateKey;
	private String publicKeyText;
	private String privateKeyText;

	public void setPublicKey(RSAPublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public void setPrivateKey(RSAPrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKeyText(String publicKeyText) {
		this.publicKeyText = publicKeyText;
	}

	public void setPrivateKeyText(String privateKeyText) {
		this.privateKeyText = privateKeyText;
	}
}
