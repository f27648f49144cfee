package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth paging effect for the gallery: pages to the left slide as usual, while the page to the
 * right stays in place, fading and shrinking, so it seems to come up from behind.
 */
public class GalleryPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1f || position >= 1f) {
			page.setAlpha(0f);
		} else if (position <= 0f) {
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			page.setAlpha(1f - position);
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
