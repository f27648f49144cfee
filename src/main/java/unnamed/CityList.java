/*
 * A list of cities, as the city list call returns it and as it is cached under "CITY_LIST".
 * AlteRiaApp reads the cached list through this type to map city names to codes, so the cached
 * feed class must implement it.
 */
package unnamed;

import com.alteria.model.City;

import java.util.List;

public interface CityList {

	/** The cities in the list's order; never null. */
	List<City> getCities();
}
