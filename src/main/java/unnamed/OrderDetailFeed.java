/*
 * Holds one order, created empty in the constructor so that getOrder returns a non-null value.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Order;

public class OrderDetailFeed extends Feed{

	private Order order = null;

	public OrderDetailFeed(){
		order = new Order();
	}
	
	public Order getOrder() {
		return order;
	}
}
