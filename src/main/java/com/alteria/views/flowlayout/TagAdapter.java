package com.alteria.views.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Supplies the tags of a TagFlowLayout: one view per item, plus the positions selected at first. */
public abstract class TagAdapter<T> {
	private List<T> mTagDatas;
	private final Set<Integer> mCheckedPosList = new HashSet<Integer>();
	private OnDataChangedListener mOnDataChangedListener;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas == null ? new ArrayList<T>() : datas;
	}

	public TagAdapter(T[] datas) {
		mTagDatas = new ArrayList<T>(Arrays.asList(datas));
	}

	interface OnDataChangedListener {
		void onChanged();
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	public void setSelectedList(int... positions) {
		mCheckedPosList.clear();
		if (positions != null) {
			for (int pos : positions) {
				mCheckedPosList.add(pos);
			}
		}
		notifyDataChanged();
	}

	Set<Integer> getPreCheckedList() {
		return mCheckedPosList;
	}

	public int getCount() {
		return mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	/** Whether the tag at position starts out selected; by default those given to setSelectedList. */
	public boolean setSelected(int position, T t) {
		return mCheckedPosList.contains(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
