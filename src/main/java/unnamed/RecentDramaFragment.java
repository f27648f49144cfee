package unnamed;

import com.alteria.R;

/**
 * Recent drama section of a star page. It is built without data, so it shows the empty note.
 */
public class RecentDramaFragment extends SectionFragment {

	public static RecentDramaFragment newInstance() {
		return of(new RecentDramaFragment(), null);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_recent_drama_title;
	}
}
