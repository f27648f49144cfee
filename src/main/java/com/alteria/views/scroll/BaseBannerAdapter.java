/*
 * Holds the item list for a VerticalBanner and leaves view work to subclasses: getView builds an
 * item view and setItem fills it with one item. setData replaces the list and notifies the
 * package-private change listener, if one is set.
 */
package com.alteria.views.scroll;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseBannerAdapter<T> {
	@SuppressWarnings("unused")
	private static final String TAG = BaseBannerAdapter.class.getSimpleName();

	private List<T> mDatas;
	private OnDataChangedListener mOnDataChangedListener;

	public BaseBannerAdapter(List<T> datas) {
		mDatas = datas;
		// Rejects a null or empty list. The array constructor has no such check, but copies
		// Arrays.asList into an ArrayList, so clearData gets a resizable list.
		if (datas == null || datas.isEmpty()) {
			throw new RuntimeException("nothing to show");
		}
	}

	public BaseBannerAdapter(T[] datas) {
		mDatas = new ArrayList<T>(Arrays.asList(datas));
	}

	public void setData(List<T> datas) {
		mDatas = datas;
		notifyDataChanged();
	}

	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onDataChanged();
		}
	}

	public void clearData() {
		mDatas.clear();
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	public abstract View getView(final VerticalBanner verticalBanner);

	public abstract void setItem(View parentView, T t);

	interface OnDataChangedListener {
		void onDataChanged();
	}
}
