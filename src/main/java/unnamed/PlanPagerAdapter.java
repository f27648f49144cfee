/*
 * Pages through plan cards in a seemingly endless loop. Each page index is folded onto the plan
 * list and a fresh card fragment is built for it, and the page shown as primary is kept for
 * callers.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class PlanPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<DramaOpus> plans;
	private boolean offline;
	private TutorialCardsFragment callback;
	public PlanPagerAdapter(FragmentManager fm,List<DramaOpus> plans,TutorialCardsFragment callback, boolean offline) {
		super(fm);
		this.plans = plans;
		this.callback = callback;
		this.offline =offline;
		int size = this.plans.size();
		for(int i=0;i<size;i++){
			fragments.add(i,null);
		}
	}

	@Override
	public Fragment getItem(int i) {
		// The modulo wraps large page indexes onto the list; with three plans, page 7 maps to plan
		// 1.
		int index = i % plans.size();
		return TutorialCardFragment.newInstance(plans.get(index),offline,callback);
	}

	/**
	 * Zero plans give no pages, and one plan gives a single page that does not loop. Two or more
	 * plans give 100000 pages.
	 */
	@Override
	public int getCount() {
		if(plans == null || plans.size() == 0){
			return 0;
		}
		if(plans.size() == 1){
			return 1;
		}else if(plans.size() != 0){
			// large count so that the pages appear to loop endlessly
			return 100000;
		}
		
		return 0;
	}
	
	private TutorialCardFragment currentFragment;
	
	/**
	 * Records the shown page for getCurrentFragment; the cast holds because getItem only builds
	 * TutorialCardFragment pages.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		currentFragment = (TutorialCardFragment)object;
		super.setPrimaryItem(container, position, object);
	}
	
	public TutorialCardFragment getCurrentFragment() {
		return currentFragment;
	}
	 @Override 
     public int getItemPosition(Object object) { 
         return POSITION_NONE; 
     }

}
