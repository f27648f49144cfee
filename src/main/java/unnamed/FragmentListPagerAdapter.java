package unnamed;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {
	
	private FragmentManagerCompat mFragmentManager;
    private ArrayList<Fragment> mFragments;

    public FragmentListPagerAdapter(FragmentManagerCompat fm, ArrayList<Fragment> fragments) {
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
    
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
