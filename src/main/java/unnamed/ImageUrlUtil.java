/*
 * Builds image URLs that end in a width and height query suffix. Each size is either fixed or
 * chosen from the DisplayUtil screen checks (large, then medium, then small) together with whether
 * NetworkState reports a slow network. Most methods first cut the URL at its first "?", so any
 * existing query, including an earlier size suffix, is dropped before the new suffix is added.
 * toPosterUrl and toSquareUrl instead leave a URL alone if it already contains "?w=". Input that
 * StringUtil.isEmpty treats as empty yields an empty string.
 */
package unnamed;

import com.android.volley.toolbox.Scheme;

public class ImageUrlUtil {

    /**
     * 获得图片的默认大小后缀
     */
    public static String getDefaultSuffix() {
        // Fixed suffix with no screen or network check; toDefaultSizeUrl appends it.
        return "?w=400&h=400";
    }

    public static String toDefaultSizeUrl(String url) {
        // Example: "a.jpg?w=90&h=90" is cut to "a.jpg" and becomes "a.jpg?w=400&h=400".
        String result = "";
        if (StringUtil.isEmpty(url)) {
            result = "";
        } else {
            //trim the base image url wide-size suffix
            String baseUrl = url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;
            //append the custom wide-size suffix
            result = baseUrl + ImageUrlUtil.getDefaultSuffix();
        }
        return result;
    }

    public static String toPlainSizedUrl(String url) {
        // Passes false, so the suffix comes from getSizeSuffix with isMoreSmall off.
        return toSizedUrl(url, false);
    }

    public static String toThumbnailUrl(String url) {
        String result = "";
        if (StringUtil.isEmpty(url)) {
            result = "";
        } else {
            //trim the base image url wide-size suffix
            String baseUrl = url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;
            //append the custom wide-size suffix
            result = baseUrl + "?w=90&h=90";
        }
        return result;
    }

    /**
     * The picture at its original size: the URL cut at its first "?", so any size suffix is
     * dropped. Local paths without a query come back unchanged.
     */
    public static String getOriginalUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        return url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;
    }

    /**
     * 根据当前接入网络状态和屏幕大小，为http图片地址附加尺寸后缀
     */
    public static String toScreenSizeUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        } else {
            // Only URLs that Scheme.ofUri reports as HTTP are resized; any other scheme is
            // returned unchanged, query and all.
            if (Scheme.ofUri(url) == Scheme.HTTP) {
                //trim the base image url wide-size suffix
                url = url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;
                boolean isSlow = NetworkState.getInstance().isSlowNetwork();
                // Checks run large, then medium, then small, and a screen matching none gets 100
                // by 100. Medium and small give the same sizes, e.g. a medium screen on a fast
                // network yields "?w=150&h=150".
                String suffix = DisplayUtil.isLargeScreen(null) ? (isSlow ? "?w=150&h=150" : "?w=200&h=200")
                        : (DisplayUtil.isMediumScreen(null) ? (isSlow ? "?w=100&h=100" : "?w=150&h=150")
                        : (DisplayUtil.isSmallScreen(null) ? (isSlow ? "?w=100&h=100" : "?w=150&h=150")
                        : "?w=100&h=100"));

                url += suffix;
            }
        }
        return url;
    }


    /**
     * The address a list picture was requested and cached under: the screen-sized address that
     * the picture grids load, so a click can reuse the bitmap already in the image cache.
     */
    public static String getCacheUrl(String url) {
        return toScreenSizeUrl(url);
    }

    /**
     * 根据当前屏幕大小获取海报尺寸
     */
    public static String toPosterUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        } else {
            // There is no scheme check and no fallback tier: anything not large or medium gets the
            // smallest pair, e.g. "?w=180&h=120" on a slow network.
            boolean isSlow = NetworkState.getInstance().isSlowNetwork();
            //根据当前屏幕大小，获取海报尺寸
            String suffix = DisplayUtil.isLargeScreen(null) ? (isSlow ? "?w=460&h=300" : "?w=600&h=400")
                    : (DisplayUtil.isMediumScreen(null) ? (isSlow ? "?w=280&h=190" : "?w=460&h=300")
                    : (isSlow ? "?w=180&h=120" : "?w=280&h=190"));
            // The query is not cut here, so a URL already containing "?w=" keeps its own size and
            // any other URL gets the suffix appended to the whole string.
            if (!url.contains("?w=")) {
                url += suffix;
            }
        }
        return url;
    }

    /**
     * 转换地址
     */
    public static String toSizedUrl(String url, boolean isMoreSmall) {
        String result = "";
        if (StringUtil.isEmpty(url)) {
            result = "";
        } else {
            //trim the base image url wide-size suffix
            String baseUrl = url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;
            //append the custom wide-size suffix
            result = baseUrl + ImageUrlUtil.getSizeSuffix(isMoreSmall);
        }
        return result;
    }

    public static String getSizeSuffix(boolean isMoreSmall) {
        // Nested choice keyed by screen tier, then network speed, then isMoreSmallTemp. For
        // example, a large screen on a fast network with isMoreSmallTemp true returns
        // "?w=360&h=480".
        boolean isSlow = NetworkState.getInstance().isSlowNetwork();
        boolean isMoreSmallTemp = true;
        if (!isMoreSmall) {
            isMoreSmallTemp = true;
        }
        return DisplayUtil.isLargeScreen(null) ? (isSlow ? (isMoreSmallTemp ? "?w=240&h=320" : "?w=150&h=200")
                : (isMoreSmallTemp ? "?w=360&h=480" : "?w=240&h=320"))
                : (DisplayUtil.isMediumScreen(null) ? (isSlow ? (isMoreSmallTemp ? "?w=150&h=200" : "?w=96&h=128")
                : (isMoreSmallTemp ? "?w=240&h=320" : "?w=150&h=200"))
                : (DisplayUtil.isSmallScreen(null) ? (isSlow ? (isMoreSmallTemp ? "?w=96&h=128" : "?w=60&h=80")
                : (isMoreSmallTemp ? "?w=150&h=200" : "?w=96&h=128"))
                : (isMoreSmallTemp ? "?w=96&h=128" : "?w=60&h=80")));
    }

    public static String getTinySuffix() {
        return "?w=50&h=50";
    }

    public static String toCoverUrl(String url) {
        String result = "";
        if (StringUtil.isEmpty(url)) {
            result = "";
        } else {
            //trim the base image url wide-size suffix
            String baseUrl = url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;

            boolean isSlow = NetworkState.getInstance().isSlowNetwork();
            // Same tiers as toLargeUrl but with smaller sizes, and applied to any scheme. For
            // example, a medium screen on a slow network gives "?w=200&h=200".
            String suffix = DisplayUtil.isLargeScreen(null) ? (isSlow ? "?w=300&h=300" : "?w=400&h=400")
                    : (DisplayUtil.isMediumScreen(null) ? (isSlow ? "?w=200&h=200" : "?w=300&h=300")
                    : (isSlow ? "?w=100&h=100" : "?w=200&h=200"));

            //append the custom wide-size suffix
            result = baseUrl + suffix;
        }
        return result;
    }

    public static String toLargeUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        } else {
            // Non-HTTP URLs come back unchanged, with no size suffix.
            if (Scheme.ofUri(url) == Scheme.HTTP) {
                //trim the base image url wide-size suffix
                url = url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url;
                boolean isSlow = NetworkState.getInstance().isSlowNetwork();
                //根据当前接入网络状态和屏幕大小，获取图片尺寸
                String suffix = DisplayUtil.isLargeScreen(null) ? (isSlow ? "?w=400&h=400" : "?w=600&h=600")
                        : (DisplayUtil.isMediumScreen(null) ? (isSlow ? "?w=300&h=300" : "?w=400&h=400")
                        : (isSlow ? "?w=200&h=200" : "?w=300&h=300"));
                url += suffix;
            }
        }
        return url;
    }

    public static String toIndexedUrl(String url) {
        // "&index=0" is added to whatever toLargeUrl returns. For an HTTP URL it follows the size
        // suffix; for empty or non-HTTP input it is added with no "?" before it.
        return toLargeUrl(url) + "&index=0";
    }

    /**
     * Uses the same tiers and numbers as toCoverUrl's suffix, returned as a bare pixel count: a
     * large screen on a fast network gives 400.
     */
    public static int getGridImageSize() {
        int result = 0;
        boolean isSlow = NetworkState.getInstance().isSlowNetwork();
        result = DisplayUtil.isLargeScreen(null) ? (isSlow ? 300 : 400)
                : (DisplayUtil.isMediumScreen(null) ? (isSlow ? 200 : 300)
                : (isSlow ? 100 : 200));
        return result;
    }

    /**
     * Returns the same numbers as getGridImageSize.
     */
    public static int getListImageSize() {
        int result = 0;
        boolean isSlow = NetworkState.getInstance().isSlowNetwork();
        result = DisplayUtil.isLargeScreen(null) ? (isSlow ? 300 : 400)
                : (DisplayUtil.isMediumScreen(null) ? (isSlow ? 200 : 300)
                : (isSlow ? 100 : 200));
        return result;
    }


    /**
     * 根据当前屏幕大小获取方形图片尺寸
     */
    public static String toSquareUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        } else {
            // Only the medium check is made, so large and small screens both get 300 by 300. There
            // is no network check here.
            String suffix = DisplayUtil.isMediumScreen(null) ? "?w=600&h=600" : "?w=300&h=300";
            if (!url.contains("?w=")) {
                url += suffix;
            }
        }
        return url;
    }

    /**
     * Address of a picture shown at full view size (previews, wala pictures): an HTTP URL
     * without a size gets the large suffix, one that already has a size keeps it.
     */
    public static String getImageUrl(String url) {
        return ensureLargeSize(url);
    }

    /**
     * Address of a user's head picture, as a 90 by 90 thumbnail.
     */
    public static String getAvatarUrl(String url) {
        return toThumbnailUrl(url);
    }

    public static String ensureLargeSize(String url) {
        if (StringUtil.isEmpty(url)) {
            url = "";
        } else {
            if (Scheme.ofUri(url) == Scheme.HTTP) {
                // Only an HTTP URL with no query at all goes through toLargeUrl; a URL that
                // already has any "?" keeps its existing size.
                if (!url.contains("?")) {
                    url = ImageUrlUtil.toLargeUrl(url);
                }
            }
        }
        return url;
    }
}
