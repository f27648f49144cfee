/*
 * Wraps the JDK's RSA key, cipher, signature and digest services behind string-in, string-out
 * helpers, with key and cipher bytes carried as Base64 text through the package's Base64 class.
 * createPairKey produces Base64 X.509 public and PKCS#8 private key text, which the key parsers,
 * encrypt, sign and doCheck read back. sign and doCheck form a pair over the UTF-8 bytes of the
 * same content. The static helpers print exceptions and return null or false, while the instance
 * encrypt and decrypt print and rethrow.
 */
package com.brinofen.b2c.api.cipher;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA
{
  public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
  private static final String ALGORITHM = "RSA";
  public static final String charset = "UTF-8";

  /**
   * Parses Base64 key text as an X.509 SubjectPublicKeyInfo encoding for the named algorithm; the
   * flag picks which KeyFactory generator receives that spec.
   */
  public static Key getPublicKeyFromX509(String algorithm, String bysKey, boolean isPublic)
    throws NoSuchAlgorithmException, Exception
  {
    byte[] decodedKey = Base64.decode(bysKey);
    X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

    KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

    return isPublic ? keyFactory.generatePublic(x509) : keyFactory.generatePrivate(x509);
  }

  public static PublicKey getPublicKeyFromX509(String bysKey)
    throws NoSuchAlgorithmException, Exception
  {
    return (PublicKey)getPublicKeyFromX509("RSA", bysKey, true);
  }

  /**
   * Reads PKCS#8 key text, the format createPairKey writes for the private key.
   */
  public static PrivateKey getPrivateKeyFromX509(String bysKey)
    throws NoSuchAlgorithmException, Exception
  {
    PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(Base64.decode(bysKey));
    return KeyFactory.getInstance("RSA").generatePrivate(pkcs8);
  }

  /**
   * Returns null rather than throwing when the key text or cipher call fails. With PKCS#1 padding
   * the plaintext is limited to the key size minus 11 bytes, for example 117 UTF-8 bytes for a
   * 1024-bit key.
   */
  public static String encrypt(String content, String bysPublicKey) {
    String strCrypted = null;
    try {
      Key publicKey = getPublicKeyFromX509(bysPublicKey);

      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, publicKey);
      byte[] crypted = cipher.doFinal(content.getBytes("UTF-8"));
      strCrypted = new String(Base64.encode(crypted));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return strCrypted;
  }

  /**
   * Unlike the static overload, this uses the provider's default RSA transformation and the
   * platform default charset, and rethrows failures after printing them.
   */
  public String encrypt(String content, Key key)
    throws Exception
  {
    String strCrypted = null;
    if (content == null) {
      return strCrypted;
    }
    byte[] bysContent = content.getBytes();
    try {
      Cipher cp = Cipher.getInstance("RSA");
      cp.init(1, key);
      byte[] crypted = cp.doFinal(bysContent);

      strCrypted = Base64.encode(crypted);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    return strCrypted;
  }

  /**
   * Returns null for a null ciphertext or key; bytes are turned back into text with the platform
   * default charset, matching the instance encrypt.
   */
  public String decrypt(String strCrypted, Key key)
    throws Exception
  {
    String strContent = null;
    if (strCrypted == null)
      return strContent;
    if (key == null) {
      return strContent;
    }

    byte[] bysCrypted = Base64.decode(strCrypted);
    try {
      Cipher cp = Cipher.getInstance("RSA");
      // Mode 2 is Cipher.DECRYPT_MODE.
      cp.init(2, key);
      byte[] content = cp.doFinal(bysCrypted);

      strContent = new String(content);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
    return strContent;
  }

  /**
   * Fills the given holder, or a new one when null, with a fresh 1024-bit pair as key objects and
   * as Base64 of their encoded forms. If RSA is unavailable the holder comes back without keys
   * set.
   */
  public static SaveKeys createPairKey(SaveKeys keys)
  {
    try {
      if (keys == null) {
        keys = new SaveKeys();
      }
      KeyPairGenerator kpgen = KeyPairGenerator.getInstance("RSA");
      SecureRandom random = new SecureRandom();

      kpgen.initialize(1024, random);

      KeyPair kp = kpgen.generateKeyPair();

      RSAPublicKey pubKey = (RSAPublicKey)kp.getPublic();
      keys.setPublicKey(pubKey);
      keys.setPublicKeyText(Base64.encode(pubKey.getEncoded()));

      RSAPrivateKey priKey = (RSAPrivateKey)kp.getPrivate();
      keys.setPrivateKey(priKey);
      keys.setPrivateKeyText(Base64.encode(priKey.getEncoded()));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return keys;
  }

  /**
   * Hashes the default-charset bytes and returns upper-case hex, two characters per digest byte,
   * so a 16-byte digest gives 32 characters; null content gives null.
   */
  public static String genMessageDigest(String content, String algorithms)
    throws Exception
  {
    String md5 = null;
    if (content == null) {
      return md5;
    }
    byte[] bsourceByte = content.getBytes();
    MessageDigest md = MessageDigest.getInstance(algorithms);

    md.update(bsourceByte);
    md5 = byte2hex(md.digest());

    return md5;
  }

  /**
   * Returns null if the key text cannot be parsed or signing fails.
   */
  public static String sign(String content, String priKeyText)
  {
    String signContent = null;
    try {
      PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(priKeyText));
      KeyFactory keyf = KeyFactory.getInstance("RSA");
      PrivateKey priKey = keyf.generatePrivate(priPKCS8);

      Signature signature = Signature.getInstance("SHA1WithRSA");

      signature.initSign(priKey);
      signature.update(content.getBytes("UTF-8"));

      byte[] signed = signature.sign();
      signContent = Base64.encode(signed);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return signContent;
  }

  /**
   * Any parse or verification exception yields false, the same result as a signature that does not
   * match.
   */
  public static boolean doCheck(String content, String sign, String bysPublicKey)
  {
    boolean bln = false;
    try {
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      byte[] encodedKey = Base64.decode(bysPublicKey);
      PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

      Signature signature = Signature.getInstance("SHA1WithRSA");

      signature.initVerify(pubKey);
      signature.update(content.getBytes("UTF-8"));

      bln = signature.verify(Base64.decode(sign));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return bln;
  }

  private static String byte2hex(byte[] b) {
    String hs = "";
    String stmp = "";
    for (int n = 0; n < b.length; n++) {
      // Masking with 0xFF makes negative bytes non-negative, so byte -1 becomes 255 and then "ff".
      stmp = Integer.toHexString(b[n] & 0xFF);
      // Single-digit values get a leading zero, so byte 10 gives "a", then "0a", and finally "0A"
      // after the upper-casing below.
      if (stmp.length() == 1)
        hs = hs + "0" + stmp;
      else {
        hs = hs + stmp;
      }
    }
    return hs.toUpperCase();
  }
}
