package unnamed;

import com.alteria.R;

/**
 * Other star section of a star page. It is built without data, so it shows the empty note.
 */
public class OtherStarFragment extends SectionFragment {

	public static OtherStarFragment newInstance() {
		return of(new OtherStarFragment(), null);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_other_star_title;
	}
}
