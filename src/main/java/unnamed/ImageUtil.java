/*
 * Image helpers used by the V3 wala screens and the gallery; bitmap work forwards to BitmapUtil
 * and URL sizing to ImageUrlUtil.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageUtil {

	private ImageUtil() {
	}

	/** An http picture URL sized for the screen and network, as for grid thumbnails. */
	public static String convertHttpUrl(String url) {
		return ImageUrlUtil.toScreenSizeUrl(url);
	}

	public static Bitmap decodeBitmap(byte[] data, int[] size) {
		return BitmapUtil.decodeBytesScaled(data, size);
	}

	public static Bitmap getBitmap(ImageView imageView) {
		return BitmapUtil.getViewBitmap(imageView);
	}

	public static Bitmap getViewBitmap(ImageView imageView) {
		return BitmapUtil.getViewBitmap(imageView);
	}

	public static String saveBitmap(Bitmap bitmap, String path) {
		return BitmapUtil.saveBitmap(bitmap, path);
	}
}
