/*
 * Supplies one Fragment per theatre to a ViewPager and uses the theatre's name as the page title.
 * fragments and theatres are parallel lists: page n shows fragments.get(n) titled
 * theatres.get(n).theatrename. The page count comes from theatres alone.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alteria.model.Theatre;

import java.util.ArrayList;
import java.util.List;

/**
 * 剧院 ViewPager 适配器
 * 
 */
public class TheatrePagerAdapter extends FragmentPagerAdapter {
	private static final String TAG = TheatrePagerAdapter.class.getSimpleName();

	private List<Theatre> theatres = new ArrayList<Theatre>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TheatrePagerAdapter(FragmentManager fm,
    		List<Fragment> fragments,
            List<Theatre> theatres) {
        super(fm);
        this.fragments = fragments;
        this.theatres = theatres;
    }

    @Override
    public Fragment getItem(int position) {
    	// Both checks run on every getItem call and throw IllegalArgumentException, so a null or
    	// mismatched fragment list fails only when a page is built, not in the constructor.
    	if(fragments == null) {
    		throw new IllegalArgumentException("list of fragments must not be null");
    	}
    	if(fragments.size() != theatres.size()){
    		throw new IllegalArgumentException("the list size of fragments and theatres must be equals!");
    	}
    	return fragments.get(position);
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return theatres.get(position).theatrename;
    }

    @Override
    public int getCount() {
        // A null theatres list gives zero pages.
        return theatres == null ? 0 : theatres.size();
    }
    
}
