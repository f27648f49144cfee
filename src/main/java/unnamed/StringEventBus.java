/*
 * Static publish point that delivers a string to each registered StringEventListener. Every method
 * locks on the class.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class StringEventBus {

    private static final String tag = StringEventBus.class.getSimpleName();
    private static Set<StringEventListener> listeners = new HashSet<StringEventListener>();

    public static synchronized void broadcast(String string) {
        // The loop iterates a copy, so a listener may add or remove listeners inside onMessage
        // without disturbing it.
        for (StringEventListener listener : new HashSet<StringEventListener>(listeners)) {
            listener.onMessage(string);
        }
    }

    public static synchronized void addListener(StringEventListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(StringEventListener listener) {
        listeners.remove(listener);
    }

    public interface StringEventListener {
        public void onMessage(String string);
    }
}
