/*
 * Supplies three fragment pages, each a FollowFragment created from its own index.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getCount() {
        return 3;
    }

    public Fragment getItem(int i) {
        switch (i) {
            case 2:
            case 1:
            case 0:
            default:
            	// Every case falls through to here, so pages 0, 1 and 2 differ only by the index
            	// passed.
            	return FollowFragment.newInstance(i);
        }
    }
}
