/*
 * Serializable holder for an ordered list of key/value entries that the info store converts to and
 * from JSON.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyValueStore implements Serializable{
    private List<Entry> entries = new ArrayList<>();

    /**
     * Returns the live list, not a copy; keys are not checked for uniqueness, so callers must look
     * up a key before adding it.
     */
    public List<KeyValueStore.Entry> getEntries() {
        return entries;
    }

    public static class Entry implements Serializable {
        private String key;

        private String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
