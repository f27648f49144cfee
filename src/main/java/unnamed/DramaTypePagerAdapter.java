/*
 * Supplies a ViewPager with one ShowCategoryFragment per DramaType, titled with the type's name.
 * The first fragment built for a position is kept and returned for any later request for that
 * position.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.alteria.model.DramaType;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DramaTypePagerAdapter extends FragmentPagerAdapter {

    private List<DramaType> dramaTypes;
    /**
     * Indexed by page position. A slot holds null until that page's fragment is built.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public DramaTypePagerAdapter(FragmentManager fm, List<DramaType> list) {
        super(fm);
        this.dramaTypes = list;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position < fragments.size()) {
            if (fragments.get(position) != null) {
                return fragments.get(position);
            }
        }
        // Pads with nulls so that set(position) is in range. For example, a first request for
        // position 2 adds three nulls and then fills index 2.
        while (position >= fragments.size()) {
            fragments.add(null);
        }
        fragment = ShowCategoryFragment.newInstance(dramaTypes.get(position));
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dramaTypes.get(position).name;
    }

    @Override
    public int getCount() {
        return dramaTypes == null ? 0 : dramaTypes.size();
    }
}
