/*
 * Wraps Triple DES (DESede) in ECB mode with PKCS5 padding. encrypt and decrypt each derive a key
 * from the raw bytes through generateKey, build a fresh Cipher and process the whole array in one
 * doFinal, so no state is kept between calls.
 */
package com.gardatec.android.oneclickpay.open.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class CipherUtil {
	public static Key generateKey(byte[] key) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		// DESedeKeySpec needs at least 24 key bytes, throwing InvalidKeyException otherwise, and
		// uses only the first 24.
		DESedeKeySpec des_spec = new DESedeKeySpec(key);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		return factory.generateSecret(des_spec);
	}

	public static byte[] encrypt(byte[] data, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key deskey = generateKey(key);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		// Padding rounds the output up to the next multiple of 8 bytes and always adds at least
		// one byte: 10 bytes give 16, and 16 give 24.
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Key deskey = generateKey(key);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		// Input must be a multiple of 8 bytes; a wrong key or damaged data usually ends in
		// BadPaddingException when the padding is checked.
		return cipher.doFinal(data);
	}
}
