/*
 * Renders text as a QR code bitmap. MultiFormatWriter encodes it into a 500 by 500 bit matrix,
 * each set cell becomes an opaque black pixel and each clear cell opaque white, and the pixel
 * array is copied into an ARGB_8888 Bitmap. Encoding errors propagate as WriterException.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeUtil {

	private static int margin = 30;


	public static Bitmap createQrCode(String content) throws WriterException{
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
				500, 500);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// y * width + x lays pixels out row by row, matching the stride of width
					// passed to setPixels.
					pixels[y * width + x] = 0xff000000;
				} else
					pixels[y * width + x] = 0xffffffff;

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
