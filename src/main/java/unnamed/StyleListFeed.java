package unnamed;

import com.alteria.model.Style;
import com.alteria.model.wala.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the style list call: the styles in the order the server sent them.
 */
public class StyleListFeed extends Feed {

	private static final long serialVersionUID = 1L;

	private final List<Style> styles = new ArrayList<Style>();

	public List<Style> getStyles() {
		return styles;
	}

	public void addStyle(Style style) {
		styles.add(style);
	}
}
