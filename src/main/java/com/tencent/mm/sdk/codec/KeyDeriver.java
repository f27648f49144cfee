/*
 * Derives key bytes from the optional prefix, the value and the suffix plus a fixed tail, then
 * encodes eight characters of that text.
 */
package com.tencent.mm.sdk.codec;

import unnamed.ByteEncoder;

public final class KeyDeriver
{
  public static byte[] derive(String prefix, int value, String suffix)
  {
    StringBuffer buffer = new StringBuffer();
    if (prefix != null) {
      buffer.append(prefix);
    }
    buffer.append(value).append(suffix);
    buffer.append("mMcShCsTr");
    // Characters 1 to 8 are kept, and the fixed tail always supplies the nine characters
    // substring(1, 9) needs.
    return ByteEncoder.encode(buffer.toString().substring(1, 9).getBytes()).getBytes();
  }
}
