package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java for frosted backgrounds: three horizontal and vertical box blur
 * passes over the pixels, which come close to a gaussian blur of the given radius.
 */
public class ImageBlur {

	private static final int PASSES = 3;

	/**
	 * Returns a blurred copy of the bitmap; the source is left as it is.
	 */
	public static Bitmap blur(Context context, Bitmap source, int radius) {
		return blur(source, radius, false);
	}

	/**
	 * Blurs the bitmap with the given radius. When canReuseInBitmap is true and the bitmap is
	 * mutable, its pixels are blurred in place and the same bitmap is returned; otherwise a copy
	 * is blurred. Returns null for a null or recycled bitmap.
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		if (source == null || source.isRecycled()) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && source.isMutable()) {
			bitmap = source;
		} else {
			Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
			bitmap = source.copy(config, true);
		}
		if (bitmap == null || radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, buffer, w, h, radius);
			boxBlur(buffer, pixels, h, w, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each row of in (width w, height h) over a window of 2 * radius + 1 pixels, edges
	 * clamped, and writes the result transposed into out so that the next call blurs the columns.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
		int window = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + clamp(i, w)];
				a += (p >>> 24) & 0xFF;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int pOut = in[row + clamp(x - radius, w)];
				int pIn = in[row + clamp(x + radius + 1, w)];
				a += ((pIn >>> 24) & 0xFF) - ((pOut >>> 24) & 0xFF);
				r += ((pIn >> 16) & 0xFF) - ((pOut >> 16) & 0xFF);
				g += ((pIn >> 8) & 0xFF) - ((pOut >> 8) & 0xFF);
				b += (pIn & 0xFF) - (pOut & 0xFF);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
