/*
 * Picture URLs for the V3 wala screens and the gallery, built on ImageUrlUtil's sizes.
 */
package unnamed;

public class UrlUtil {

	private UrlUtil() {
	}

	/** The large picture for the screen and network, as shown full size and cached. */
	public static String getImageUrl(String url) {
		return ImageUrlUtil.toLargeUrl(url);
	}

	public static String toImageUrl(String url) {
		return getImageUrl(url);
	}

	/**
	 * Key of a picture in the image cache: an http URL without a size gets the large size it is
	 * cached under; sized URLs and local files are their own key.
	 */
	public static String getCacheKey(String url) {
		return ImageUrlUtil.ensureLargeSize(url);
	}

	/** A small "?w=90&h=90" version, enough for a blurred background. */
	public static String getSizedUrl(String url) {
		return ImageUrlUtil.toThumbnailUrl(url);
	}
}
