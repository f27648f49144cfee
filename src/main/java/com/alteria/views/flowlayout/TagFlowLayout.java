package com.alteria.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A FlowLayout whose tags come from a TagAdapter. Clicking a tag toggles its selected state, up to
 * the maximum set by setMaxSelectCount (-1, the default, for no limit; 1 makes a single choice).
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
	private TagAdapter mTagAdapter;
	private int mSelectedMax = -1;
	private final List<View> mTagViews = new ArrayList<View>();
	private final Set<Integer> mSelectedView = new LinkedHashSet<Integer>();
	private OnTagClickListener mOnTagClickListener;
	private OnSelectListener mOnSelectListener;

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	public void setMaxSelectCount(int count) {
		mSelectedMax = count;
	}

	public TagAdapter getAdapter() {
		return mTagAdapter;
	}

	public void setAdapter(TagAdapter adapter) {
		if (mTagAdapter != null) {
			mTagAdapter.setOnDataChangedListener(null);
		}
		mTagAdapter = adapter;
		if (adapter != null) {
			adapter.setOnDataChangedListener(this);
		}
		mSelectedView.clear();
		changeAdapter();
	}

	public Set<Integer> getSelectedList() {
		return new LinkedHashSet<Integer>(mSelectedView);
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		removeAllViews();
		mTagViews.clear();
		if (mTagAdapter == null) {
			return;
		}
		Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			Object item = mTagAdapter.getItem(i);
			View tagView = mTagAdapter.getView(this, i, item);
			mTagViews.add(tagView);
			if (tagView == null) {
				continue;
			}
			final int position = i;
			addView(tagView);
			if (preChecked.contains(i) || mTagAdapter.setSelected(i, item)) {
				mSelectedView.add(i);
				tagView.setSelected(true);
			}
			tagView.setClickable(true);
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(v, position);
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
		}
	}

	private void toggle(View view, int position) {
		if (view.isSelected()) {
			view.setSelected(false);
			mSelectedView.remove(position);
		} else {
			if (mSelectedMax == 1 && mSelectedView.size() == 1) {
				Iterator<Integer> it = mSelectedView.iterator();
				int pre = it.next();
				View preView = mTagViews.get(pre);
				if (preView != null) {
					preView.setSelected(false);
				}
				mSelectedView.clear();
			} else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
				return;
			}
			view.setSelected(true);
			mSelectedView.add(position);
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.onSelected(getSelectedList());
		}
	}

	@Override
	public void onChanged() {
		mSelectedView.clear();
		changeAdapter();
	}
}
