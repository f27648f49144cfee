/*
 * An Animator listener with empty callbacks, so callers override only those they need.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;

public abstract class AnimatorStartListener extends AnimatorListenerAdapter {
}
