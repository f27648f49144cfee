package unnamed;

import com.alteria.R;
import com.alteria.model.Drama;

/**
 * Short comment section: shows how many comments the given drama has.
 */
public class ShortCommentFragment extends SectionFragment {

	public static ShortCommentFragment newInstance(Drama drama) {
		return of(new ShortCommentFragment(), drama);
	}

	@Override
	protected int getTitle() {
		return R.string.star6_short_comment_title;
	}

	@Override
	protected String getBody() {
		return drama != null && StringUtil.isNotEmpty(drama.replycount) ? getString(R.string.star6_comment_count, drama.replycount) : null;
	}
}
