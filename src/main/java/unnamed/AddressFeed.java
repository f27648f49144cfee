package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * AddressFeed
 * 会员收货地址列表
 * */
public class AddressFeed extends Feed {

	private List<Address> addresses = new ArrayList<Address>();

	public void addAddress(Address item) {
		if (item != null) addresses.add(item);
	}

	public List<Address> getAddresses() {
		return addresses;
	}

}
