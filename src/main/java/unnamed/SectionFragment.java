package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Drama;

/**
 * A titled section of a show or star page: one line of the drama's data, or an empty note when
 * there is none.
 */
public abstract class SectionFragment extends BaseFragment {

	protected Drama drama;

	static <T extends SectionFragment> T of(T fragment, Drama drama) {
		fragment.drama = drama;
		return fragment;
	}

	/** The section's title string. */
	protected abstract int getTitle();

	/** The section's line, or null when it has none. */
	protected String getBody() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_star6_section;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.section_title)).setText(getTitle());
		String body = getBody();
		TextView bodyView = (TextView) view.findViewById(R.id.section_body);
		if (StringUtil.isNotEmpty(body)) {
			bodyView.setText(body);
		} else {
			bodyView.setText(R.string.star6_empty);
		}
	}
}
