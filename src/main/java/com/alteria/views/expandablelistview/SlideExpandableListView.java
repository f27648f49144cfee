package com.alteria.views.expandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can open and close a part of themselves. Each row may hold a toggle
 * view, an expandable view and an arrow; tapping the toggle shows or hides the expandable view
 * of that row and turns the arrow. At most one row is open at a time. Rows without a toggle view
 * are shown as the wrapped adapter made them.
 */
public class SlideExpandableListView extends ListView {

	public SlideExpandableListView(Context context) {
		super(context);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param adapter          the adapter that makes the rows
	 * @param toggleButtonId   id of the view in a row that opens or closes it
	 * @param expandableViewId id of the view in a row that is shown while the row is open
	 * @param arrowId          id of the arrow in a row, turned while the row is open
	 * @param defaultIndex     the row open at first, -1 for none
	 * @param context          used to load the open animation
	 */
	public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId, int arrowId,
			int defaultIndex, Context context) {
		super.setAdapter(new ExpandableAdapter(adapter, toggleButtonId, expandableViewId, arrowId,
				defaultIndex, context));
	}

	private static class ExpandableAdapter extends BaseAdapter {
		private final ListAdapter wrapped;
		private final int toggleButtonId;
		private final int expandableViewId;
		private final int arrowId;
		private final Context context;
		private int openPosition;
		private int animatePosition = -1;

		ExpandableAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId, int arrowId,
				int defaultIndex, Context context) {
			this.wrapped = wrapped;
			this.toggleButtonId = toggleButtonId;
			this.expandableViewId = expandableViewId;
			this.arrowId = arrowId;
			this.openPosition = defaultIndex;
			this.context = context;
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return wrapped.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return wrapped.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = wrapped.getView(position, convertView, parent);
			View toggle = view.findViewById(toggleButtonId);
			View expandable = view.findViewById(expandableViewId);
			if (toggle == null || expandable == null) {
				return view;
			}
			boolean open = position == openPosition;
			expandable.setVisibility(open ? View.VISIBLE : View.GONE);
			if (open && position == animatePosition) {
				Animation slide = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
				expandable.startAnimation(slide);
				animatePosition = -1;
			}
			View arrow = view.findViewById(arrowId);
			if (arrow != null) {
				arrow.setRotation(open ? 180f : 0f);
			}
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (openPosition == position) {
						openPosition = -1;
					} else {
						openPosition = position;
						animatePosition = position;
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
