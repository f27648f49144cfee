/*
 * Process-wide publish point for a show-list filter: listeners registered in a static set receive
 * the area, time and sort values passed to broadcast or saveSortFilter. Every method synchronizes
 * on the class, so registration and delivery never run at the same time.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class RegistryHelper {

    private static final String tag = RegistryHelper.class.getSimpleName();
    /**
     * A HashSet, so adding the same listener twice registers it only once.
     */
    private static Set<CityChangeListener> listeners = new HashSet<CityChangeListener>();

    public static synchronized void broadcast(String area, String time, String sort) {
        for (CityChangeListener listener : listeners) {
            listener.onMessage(area, time, sort);
        }
    }

    public static synchronized void addListener(CityChangeListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(CityChangeListener listener) {
        listeners.remove(listener);
    }

    /** Passes the sort filter chosen on the show page (area, time, sort type) to the listeners. */
    public static synchronized void saveSortFilter(String area, String time, String sort) {
        broadcast(area, time, sort);
    }

    public interface CityChangeListener {
        public void onMessage(String regionCode, String timeCode, String orderType);
    }


}
