package unnamed;

import com.alteria.R;
import com.alteria.model.Drama;

/**
 * Tour section of a drama page: lists the theatres the drama plays in.
 */
public class XunyanFragment extends SectionFragment {

	public static XunyanFragment newInstance(Drama drama) {
		return of(new XunyanFragment(), drama);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_tour_title;
	}

	@Override
	protected String getBody() {
		return drama == null ? null : drama.theatrenames;
	}
}
