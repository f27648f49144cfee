package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * CityListFeed
 * 城市列表（接口返回或assets中的city.xml/default_city.xml），按省份顺序
 * */
public class CityListFeed extends Feed implements CityList {

	private List<City> cities = new ArrayList<City>();

	public void addCity(City city) {
		if (city != null) cities.add(city);
	}

	public List<City> getCities() {
		return cities;
	}

}
