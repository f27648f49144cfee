package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.AddressCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址可选的城市（某省份下）
 */
public class AddressCityList extends Feed {

	private List<AddressCity> cities = new ArrayList<AddressCity>();

	public List<AddressCity> getCities() {
		return cities;
	}

	public void addCity(AddressCity city) {
		if (city != null) cities.add(city);
	}
}
