/*
 * Answer to a point-card check: the card the server found for the order, with its amounts.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.PointCard;

public class PointCardFeed extends Feed {
	private PointCard pointCard;

	public PointCard getPointCard() {
		return pointCard;
	}

	public void setPointCard(PointCard pointCard) {
		this.pointCard = pointCard;
	}
}
