/*
 * Picture URLs for the wala picture grid and the preview screens, built on ImageUrlUtil's sizes.
 */
package unnamed;

public class ImageUrlUtils {

	private ImageUrlUtils() {
	}

	/** An http picture sized for the screen and network; other schemes unchanged. */
	public static String getCompressedUrl(String url) {
		return ImageUrlUtil.toScreenSizeUrl(url);
	}

	/** A gif at the cover size, which getWidthLimit and getHeightLimit match. */
	public static String getGifThumbnailUrl(String url) {
		return ImageUrlUtil.toCoverUrl(url);
	}

	/** Widest a decoded gif thumbnail may be: the cover size for the screen and network. */
	public static int getWidthLimit() {
		return ImageUrlUtil.getGridImageSize();
	}

	/** Tallest a decoded gif thumbnail may be: the cover size for the screen and network. */
	public static int getHeightLimit() {
		return ImageUrlUtil.getGridImageSize();
	}

	/** The large picture, as saved to the gallery. */
	public static String getSaveImageUrl(String url) {
		return ImageUrlUtil.toLargeUrl(url);
	}

	/** The large picture, as shared. */
	public static String getShareImageUrl(String url) {
		return ImageUrlUtil.toLargeUrl(url);
	}
}
