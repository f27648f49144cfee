package unnamed;

import com.alteria.R;
import com.alteria.model.Drama;

/**
 * Long comment section: shows the highlight text of the given drama.
 */
public class LongCommentFragment extends SectionFragment {

	public static LongCommentFragment newInstance(Drama drama) {
		return of(new LongCommentFragment(), drama);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_long_comment_title;
	}

	@Override
	protected String getBody() {
		return drama == null ? null : drama.highlight;
	}
}
