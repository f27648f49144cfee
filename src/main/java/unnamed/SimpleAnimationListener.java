/*
 * An Animation.AnimationListener with empty callbacks, so callers override only those they need.
 */
package unnamed;

import android.view.animation.Animation;

public abstract class SimpleAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
