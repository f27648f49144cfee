package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps the adapter of a photo grid and fades each cell in the first time it is shown; cells that
 * appear together start one after another, the first one after the initial delay of
 * {@link #getViewAnimator()}.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private static final long FADE_MILLIS = 300;
	private static final long STEP_MILLIS = 50;

	private final BaseAdapter baseAdapter;
	private final ViewAnimator viewAnimator = new ViewAnimator();
	private AbsListView absListView;

	public PhotoGridAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

	public BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	public ViewAnimator getViewAnimator() {
		return viewAnimator;
	}

	@Override
	public int getCount() {
		return baseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return baseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return baseAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return baseAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return baseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return baseAdapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return baseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return baseAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		baseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		baseAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		baseAdapter.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = baseAdapter.getView(position, convertView, parent);
		if (view != null && absListView != null) {
			viewAnimator.animateViewIfNecessary(position, view);
		}
		return view;
	}

	/** Runs the fade-in of cells not shown before. */
	public static class ViewAnimator {
		private int initialDelayMillis;
		private int lastAnimatedPosition = -1;
		private long lastAnimationStart;

		public void setInitialDelayMillis(int initialDelayMillis) {
			this.initialDelayMillis = initialDelayMillis;
		}

		void animateViewIfNecessary(int position, View view) {
			if (position <= lastAnimatedPosition) {
				return;
			}
			lastAnimatedPosition = position;
			long now = System.currentTimeMillis();
			long delay;
			if (lastAnimationStart == 0) {
				delay = initialDelayMillis;
				lastAnimationStart = now + delay;
			} else {
				lastAnimationStart = Math.max(lastAnimationStart + STEP_MILLIS, now);
				delay = lastAnimationStart - now;
			}
			view.animate().cancel();
			view.setAlpha(0f);
			view.animate().alpha(1f).setStartDelay(delay).setDuration(FADE_MILLIS).start();
		}
	}
}
