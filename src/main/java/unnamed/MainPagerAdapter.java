package unnamed;

import android.support.v4.app.Fragment;

public class MainPagerAdapter extends m {
    public MainPagerAdapter(k context) {
        super(context);
    }

    public int getCount() {
        return 3;
    }

    public Fragment a(int i) {
        switch (i) {
            case 2:
            case 1:
            case 0:
            default:
            	return FollowFragment.newInstance(i);
        }
    }
}
