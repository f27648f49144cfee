/*
 * Collects tickets in the order they arrive. addTicket appends without a null check, and
 * getTicketList returns that same list.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Ticket;

import java.util.ArrayList;
import java.util.List;

public class DpListResult extends Feed{

	private List<Ticket> tickets = new ArrayList<Ticket>();
	public void addTicket(Ticket ticket) {
		tickets.add(ticket);
	}
	
	public List<Ticket> getTicketList() {
		return tickets;
	}
}
