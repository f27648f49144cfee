/*
 * The empty Animation.AnimationListener under the name some screens use; see
 * SimpleAnimationListener.
 */
package unnamed;

public abstract class AnimationEndListener extends SimpleAnimationListener {
}
