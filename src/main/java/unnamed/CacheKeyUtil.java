/*
 * Joins prefix and sign as "prefix_sign", or returns null for an empty prefix.
 */
package unnamed;

public class CacheKeyUtil
{
  public static String buildKey(String prefix, String sign)
  {
    if (StringUtil.isEmpty(prefix))
      return null;
    return prefix + "_" + sign;
  }
}
