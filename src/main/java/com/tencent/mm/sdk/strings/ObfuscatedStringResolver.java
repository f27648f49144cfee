/*
 * Turns marked strings into plain text by decoding a length-counted leading segment with the
 * cipher and appending the untouched remainder, and keeps each result in the cache under the
 * original input.
 */
package com.tencent.mm.sdk.strings;

import unnamed.StringDecoder;

public final class ObfuscatedStringResolver
{
  private StringDecoder cipher;
  private KeyValueCache<String, String> cache;
  
  /**
   * Strings of the form "!<n>@<n encoded chars><plain rest>" are decoded and cached;
   * any other string is returned unchanged.
   */
  public final String resolve(String value)
  {
    String body = value;
    try
    {
      if (!value.startsWith("!")) {
        return value;
      }
      if (this.cache.contains(value)) {
        return this.cache.get(value);
      }
      body = value.substring(1);
      // The split only serves to read the length, so the encoded segment itself may contain '@'.
      String[] parts = body.split("@");
      if (parts.length > 1) {
        String lengthPrefix = parts[0];
        // For "!3@abcXY", body is "3@abcXY" and length is 3, so encoded is "abc" (indices 2 to 5)
        // and rest is "XY".
        int length = Integer.valueOf(parts[0]);
        String encoded = body.substring(lengthPrefix.length() + 1, lengthPrefix.length() + 1 + length);
        String rest = body.substring(length + (lengthPrefix.length() + 1));
        String resolved = this.cipher.decode(encoded) + rest;
        this.cache.put(value, resolved);
        return resolved;
      }
      // Without an '@', the leading '!' is dropped and the result is not cached.
      return body;
    }
    catch (Exception e)
    {
      // A bad length, a segment running past the end or a decode error all end here, and the
      // result is not cached.
      e.printStackTrace();
      return "[td]" + body;
    }
  }
}
