/*
 * Collects pay cards in a Vector. addCard appends the card, even a null one, and returns the new
 * running count, so the first add returns 1.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.PayCard;

import java.util.List;
import java.util.Vector;

public class CardFeed extends Feed {
    private List<PayCard> cards;
    private int count = 0;

    public CardFeed() {
        cards = new Vector<PayCard>(0);
        count = 0;
    }

    public int addCard(PayCard card) {
        cards.add(card);
        count++;
        return count;
    }

    public List<PayCard> getCards() {
        return cards;
    }
}
