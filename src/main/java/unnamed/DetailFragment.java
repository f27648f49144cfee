package unnamed;

import com.alteria.R;
import com.alteria.model.Drama;

/**
 * Detail section of a drama page: shows the drama's introduction text.
 */
public class DetailFragment extends SectionFragment {

	public static DetailFragment newInstance(Drama drama) {
		return of(new DetailFragment(), drama);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_detail_title;
	}

	@Override
	protected String getBody() {
		return drama == null ? null : drama.content;
	}
}
