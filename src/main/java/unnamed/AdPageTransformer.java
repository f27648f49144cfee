package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播画廊效果: the page in the middle is shown at full size, its neighbours smaller and dimmer.
 */
public class AdPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.6f;

	@Override
	public void transformPage(View page, float position) {
		float offset = Math.min(Math.abs(position), 1f);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		page.setScaleY(scale);
		page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
	}
}
