package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alteria.model.DramaType;

import java.util.List;

/**
 * 演出分类页的adapter: one ShowCategoryFragment per drama type, titled with the type's name.
 */
public class DramaPagerAdapter extends FragmentStatePagerAdapter {

	private List<DramaType> dramaTypes;

	public DramaPagerAdapter(FragmentManager fm, List<DramaType> dramaTypes) {
		super(fm);
		this.dramaTypes = dramaTypes;
	}

	@Override
	public Fragment getItem(int position) {
		return ShowCategoryFragment.newInstance(dramaTypes.get(position));
	}

	@Override
	public int getCount() {
		return dramaTypes == null ? 0 : dramaTypes.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return dramaTypes.get(position).name;
	}
}
