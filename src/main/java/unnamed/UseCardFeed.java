/*
 * Collects use cards in a Vector in the order they arrive. addCard appends, nulls included, and
 * raises a private count kept beside the list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.UseCard;

import java.util.List;
import java.util.Vector;

public class UseCardFeed extends Feed {
    private List<UseCard> cards;
    private int count = 0;

    public UseCardFeed() {
        super();
        cards = new Vector<UseCard>(0);
    }
    
    public void addCard(UseCard card) {
        cards.add(card);
        count++;
    }

    public List<UseCard> getCards() {
        return cards;
    }
}
