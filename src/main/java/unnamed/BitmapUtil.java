/*
 * Bitmap work for pictures the user picks or the app shows: sampled decoding from files and
 * bytes, scaling, JPEG compression for upload and its Base64 text, saving to a file, and taking
 * the picture an ImageView shows. BitmapUtils and ImageUtil forward here.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/** JPEG quality for uploads and saved files. */
	private static final int JPEG_QUALITY = 80;

	private BitmapUtil() {
	}

	/**
	 * The largest power-of-two sample size that still leaves the image at least reqWidth by
	 * reqHeight; 1 when either requested side is 0 or less.
	 */
	private static int sampleSize(BitmapFactory.Options bounds, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes the image file at path, sampled down to about reqWidth by reqHeight so large photos
	 * do not fill memory; null when the file cannot be decoded.
	 */
	public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		return decodeFile(path, reqWidth, reqHeight);
	}

	/**
	 * Decodes image bytes at size, {width, height}, as parsed from a "?w=..&h=.." URL: sampled
	 * down and then scaled to exactly that size. A size with a 0 side decodes the bytes as they
	 * are. Null when the bytes cannot be decoded.
	 */
	public static Bitmap decodeBytesScaled(byte[] data, int[] size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, size[0], size[1]);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || size[0] <= 0 || size[1] <= 0) {
			return bitmap;
		}
		return resize(bitmap, size[0], size[1]);
	}

	/** bitmap scaled, with filtering, to width by height; the same bitmap when already that size. */
	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return resize(bitmap, width, height);
	}

	/** A mutable copy of bitmap in config, for code that draws into it; null if it cannot be made. */
	public static Bitmap convertConfig(Bitmap bitmap, Bitmap.Config config) {
		return bitmap.copy(config, true);
	}

	/** bitmap as JPEG bytes, as uploaded for pictures and avatars. */
	public static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	public static byte[] compressBitmap(Bitmap bitmap) {
		return compress(bitmap);
	}

	public static byte[] toBytes(Bitmap bitmap) {
		return compress(bitmap);
	}

	/** bytes as one line of Base64, the form the upload requests carry. */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String encodeBase64(byte[] bytes) {
		return encode(bytes);
	}

	public static String encodeBytes(byte[] bytes) {
		return encode(bytes);
	}

	/**
	 * Writes bitmap as a JPEG file at path, creating missing folders; returns path, or null when
	 * the file cannot be written.
	 */
	public static String saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			out.flush();
			return path;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do for a failed close
				}
			}
		}
	}

	public static String saveToFile(Bitmap bitmap, String path) {
		return saveBitmap(bitmap, path);
	}

	/**
	 * The picture imageView shows: the bitmap of a BitmapDrawable, any other drawable drawn at its
	 * own size (or the view's when it has none); null when the view has no drawable.
	 */
	public static Bitmap getViewBitmap(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : imageView.getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : imageView.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap getBitmap(ImageView imageView) {
		return getViewBitmap(imageView);
	}

	public static Bitmap getBitmapFromView(ImageView imageView) {
		return getViewBitmap(imageView);
	}

	public static Bitmap fromImageView(ImageView imageView) {
		return getViewBitmap(imageView);
	}

	public static Bitmap toBitmap(ImageView imageView) {
		return getViewBitmap(imageView);
	}
}
