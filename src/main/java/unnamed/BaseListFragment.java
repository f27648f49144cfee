package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Base of the tutorial list and card pages, which are swapped in and out of the tutorial screen
 * with framework fragment transactions. {@link #onCreateView} inflates {@link #getLayoutId()};
 * once the view is in place the {@link AnimationCallback} set by the host is told, so the host can
 * fade the page in.
 */
public class BaseListFragment extends Fragment {

	/** Loads the page's content; run by subclasses when their view has been created. */
	public interface Loader {
		void load();
	}

	/** Told when the page's view has been created and can be animated in. */
	public interface AnimationCallback {
		void onAnimationComplete();
	}

	protected Loader loader;
	private AnimationCallback animationCallback;

	/** @return the layout of this page, or 0 when the subclass builds its own view */
	protected int getLayoutId() {
		return 0;
	}

	public void setAnimationCallback(AnimationCallback callback) {
		this.animationCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getLayoutId() != 0) {
			return inflater.inflate(getLayoutId(), container, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.post(new Runnable() {
			@Override
			public void run() {
				if (animationCallback != null) {
					animationCallback.onAnimationComplete();
				}
			}
		});
	}

	protected void trackEvent(Activity activity, String eventId, Map<String, String> params) {
		StatisticsUtil.onEvent(activity, eventId, params);
	}
}
