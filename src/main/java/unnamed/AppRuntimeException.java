/*
 * Unchecked Android runtime exception carrying only the given message.
 */
package unnamed;

import android.util.AndroidRuntimeException;

public final class AppRuntimeException extends AndroidRuntimeException {
    public AppRuntimeException(String name) {
        super(name);
    }
}
