/*
 * Collects cancel-pay cards in the order they arrive. addCard appends without a null check and
 * raises a private count kept beside the list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.CancelPayCard;

import java.util.List;
import java.util.Vector;

public class CancelPayCardFeed extends Feed{
	private List<CancelPayCard> cards;
	private int count = 0;
	
	public CancelPayCardFeed(){
		super();
		cards  = new Vector<CancelPayCard>(0);
	}
	
	public void addCard(CancelPayCard card){
		cards.add(card);
		count++;
	}
	
	public List<CancelPayCard> getCards(){
		return cards;
	}

}
