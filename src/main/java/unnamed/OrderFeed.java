/*
 * Collects orders in the order they are added. addOrder keeps nulls, and getOrders returns that
 * same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderFeed extends Feed{
	
	private List<Order> orders = new ArrayList<Order>();

	public List<Order> getOrders() {
		return orders;
	}

	public void addOrder(Order order) {
		orders.add(order);
	}
}
