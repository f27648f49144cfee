/* Stand-in for ShareSDK's Platform (no registry serves ShareSDK): sharing and sign-in are not available here, so
 * isValid() is false and share, authorize and showUser report an error to the listener on the main thread. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	private static final int ACTION_AUTHORIZE = 1;
	private static final int ACTION_USER_INFO = 2;
	private static final int ACTION_SHARE = 3;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
	}

	public void share(ShareParams params) {
		reportNotAvailable(ACTION_SHARE);
	}

	public void authorize() {
		reportNotAvailable(ACTION_AUTHORIZE);
	}

	public void showUser(String account) {
		reportNotAvailable(ACTION_USER_INFO);
	}

	private void reportNotAvailable(final int action) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onError(Platform.this, action,
						new IllegalStateException(getName() + " is not available: ShareSDK is a stand-in here"));
			}
		});
	}

	/** What a share carries; each platform's ShareParams extends it. */
	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String titleUrl;
		public String imagePath;
		public String imageUrl;
		public Bitmap imageData;
		public String site;
		public String siteUrl;
		public int shareType;
		public float latitude;
		public float longitude;

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
