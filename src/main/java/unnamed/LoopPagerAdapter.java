package unnamed;

import android.support.v4.view.PagerAdapter;

/**
 * 轮播用的循环adapter: the home page's advert pages, repeated without end (see InfinitePagerAdapter).
 */
public class LoopPagerAdapter extends InfinitePagerAdapter {

	public LoopPagerAdapter(PagerAdapter adapter) {
		super(adapter);
	}
}
