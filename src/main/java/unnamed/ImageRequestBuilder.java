/*
 * Loads local image files into ImageViews off the main thread, per Context, with a placeholder,
 * an error image, an optional target size and centre crop. cancel() drops every load still
 * pending for that Context (e.g. when the activity is destroyed).
 *
 *   ImageRequestBuilder.with(activity).load(file).asBitmap().centerCrop()
 *           .override(w, h).placeholder(resId).error(resId).into(imageView);
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageRequestBuilder {

	private static final Map<Context, ImageRequestBuilder> BUILDERS = new WeakHashMap<Context, ImageRequestBuilder>();
	/** The request each view is currently waiting for; a newer into() replaces the older one. */
	private static final Map<ImageView, Request> VIEW_REQUESTS = new WeakHashMap<ImageView, Request>();
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Requests started for this Context that have not delivered yet; touched on the main thread. */
	private final List<Request> pending = new ArrayList<Request>();

	private ImageRequestBuilder() {
	}

	/** The builder of this Context (one per Context, kept while the Context lives). */
	public static ImageRequestBuilder with(Context context) {
		ImageRequestBuilder builder = BUILDERS.get(context);
		if (builder == null) {
			builder = new ImageRequestBuilder();
			BUILDERS.put(context, builder);
		}
		return builder;
	}

	/** Starts describing a load of the given local file. */
	public Request load(File file) {
		return new Request(this, file);
	}

	/** Cancels every load of this Context that hasn't been delivered; their views are left as they are. */
	public void cancel() {
		for (Request request : pending) {
			request.cancelled = true;
		}
		pending.clear();
	}

	public static class Request implements Runnable {
		private final ImageRequestBuilder builder;
		private final File file;
		private boolean centerCrop;
		private int width;
		private int height;
		private int placeholderResId;
		private int errorResId;
		private WeakReference<ImageView> target;
		private volatile boolean cancelled;

		Request(ImageRequestBuilder builder, File file) {
			this.builder = builder;
			this.file = file;
		}

		/** The file is always decoded to a Bitmap; kept so the call reads as intended. */
		public Request asBitmap() {
			return this;
		}

		/** Scales the image to cover the override size and crops the overflow evenly on both sides. */
		public Request centerCrop() {
			centerCrop = true;
			return this;
		}

		/** Target size in pixels; the file is sampled down towards it while decoding. */
		public Request override(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** Shown while the file is decoding. */
		public Request placeholder(int resId) {
			placeholderResId = resId;
			return this;
		}

		/** Shown when the file can't be decoded. */
		public Request error(int resId) {
			errorResId = resId;
			return this;
		}

		/** Shows the placeholder now and starts decoding; the result replaces it on the main thread. */
		public void into(ImageView view) {
			Request previous = VIEW_REQUESTS.put(view, this);
			if (previous != null) {
				previous.cancelled = true;
				previous.builder.pending.remove(previous);
			}
			target = new WeakReference<ImageView>(view);
			if (placeholderResId != 0) {
				view.setImageResource(placeholderResId);
			}
			builder.pending.add(this);
			EXECUTOR.execute(this);
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			final Bitmap bitmap = decode();
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					deliver(bitmap);
				}
			});
		}

		private Bitmap decode() {
			try {
				String path = file.getAbsolutePath();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				if (options.outWidth <= 0 || options.outHeight <= 0) {
					return null;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				if (width > 0 && height > 0) {
					while (options.outWidth / (options.inSampleSize * 2) >= width
							&& options.outHeight / (options.inSampleSize * 2) >= height) {
						options.inSampleSize *= 2;
					}
				}
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null && centerCrop && width > 0 && height > 0) {
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				}
				return bitmap;
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		private void deliver(Bitmap bitmap) {
			builder.pending.remove(this);
			ImageView view = target.get();
			if (cancelled || view == null || VIEW_REQUESTS.get(view) != this) {
				return;
			}
			VIEW_REQUESTS.remove(view);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else if (errorResId != 0) {
				view.setImageResource(errorResId);
			}
		}
	}
}
