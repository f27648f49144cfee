/*
 * Feeds a ViewPager with one fragment per month plus a matching list of titles. The page count
 * comes from the titles, and each page returns the fragment and title at the same index.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MonthFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final String TAG = MonthFragmentPagerAdapter.class.getSimpleName();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> monthTitles = new ArrayList<String>();;

	public MonthFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments,List<String> monthTitles) {
		super(fm);
		this.fragments = fragments;
		this.monthTitles = monthTitles;
	}

	/**
	 * Throws IllegalArgumentException when the fragment list is null or its size differs from the
	 * title list, so callers must keep both lists the same length.
	 */
	@Override
	public Fragment getItem(int i) {
		if(fragments == null){
			throw new IllegalArgumentException("list of fragments must not be null");
		}
		if(fragments.size() != monthTitles.size()){
			throw new IllegalArgumentException("the list size of fragments and months must be equals!");
		}
		return fragments.get(i);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return monthTitles.get(position);
	}

	/**
	 * A null title list yields zero pages.
	 */
	@Override
	public int getCount() {
		return monthTitles == null ? 0 : monthTitles.size();
	}

	
}
