package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Screens that show data of the set city register here; notifyCityChanged tells each of them that
 * the city changed, with the sort type to use from then on.
 */
public class CityRegistry {

	private static Set<CityListener> listeners = new HashSet<CityListener>();

	public static synchronized void register(CityListener listener) {
		listeners.add(listener);
	}

	public static synchronized void unregister(CityListener listener) {
		listeners.remove(listener);
	}

	public static synchronized void notifyCityChanged(String sortType) {
		for (CityListener listener : new HashSet<CityListener>(listeners)) {
			listener.onCityChanged(sortType);
		}
	}

	public interface CityListener {
		void onCityChanged(String sortType);
	}
}
