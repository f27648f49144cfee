package unnamed;

import com.alteria.R;
import com.alteria.model.Drama;

/**
 * Style section: shows the genre of the given drama.
 */
public class GediaoFragment extends SectionFragment {

	public static GediaoFragment newInstance(Drama drama) {
		return of(new GediaoFragment(), drama);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_style_title;
	}

	@Override
	protected String getBody() {
		return drama == null ? null : drama.type;
	}
}
