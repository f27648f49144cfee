/*
 * A drawable that plays an animated GIF, decoded with android.graphics.Movie, in a loop.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImageDrawable extends Drawable implements Runnable {

	/** Time between two redraws while the GIF is playing, in milliseconds. */
	private static final long FRAME_DELAY = 16;

	private final Movie movie;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private long startTime;

	/** Reads and decodes the GIF file; throws if it can't be read or isn't a GIF. */
	public GifImageDrawable(File file) throws IOException {
		this(readAll(file));
	}

	/** Decodes the GIF bytes; throws if they are missing or can't be decoded. */
	public GifImageDrawable(byte[] bytes) throws IOException {
		if (bytes == null) {
			throw new IOException("no GIF data");
		}
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			throw new IOException("GIF data could not be decoded");
		}
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Draws the current frame stretched over the bounds, and schedules the next one. */
	@Override
	public void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = now;
		}
		int duration = movie.duration();
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);

		Rect bounds = getBounds();
		int save = canvas.save();
		canvas.translate(bounds.left, bounds.top);
		canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
		movie.draw(canvas, 0, 0, paint);
		canvas.restoreToCount(save);

		if (duration > 0 && isVisible()) {
			scheduleSelf(this, now + FRAME_DELAY);
		}
	}

	/** Next frame: redraw. */
	@Override
	public void run() {
		invalidateSelf();
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (!visible) {
			unscheduleSelf(this);
		} else if (restart) {
			startTime = 0;
			invalidateSelf();
		}
		return changed;
	}

	@Override
	public int getIntrinsicWidth() {
		return movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
