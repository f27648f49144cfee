/*
 * Pages a ViewPager through a caller-supplied list of fragments. The page count and each page are
 * read straight from that list, one page per entry.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	
	private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragmentManager = fm;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	return (Fragment)super.instantiateItem(container, position);
    }
    
    /**
     * Every object reports POSITION_NONE, which marks all pages as changed, so
     * notifyDataSetChanged makes the ViewPager drop its current pages and instantiate them again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
