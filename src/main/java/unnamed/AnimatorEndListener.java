/*
 * The empty Animator listener under the name the V3 transitions use; see AnimatorStartListener.
 */
package unnamed;

public abstract class AnimatorEndListener extends AnimatorStartListener {
}
