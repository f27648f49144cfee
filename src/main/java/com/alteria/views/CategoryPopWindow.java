/*
 * Shows a popup, dropped below an anchor view, that lists DramaType names in a grid at full width
 * and a caller-given height. The grid adapter highlights one selected position, two views in the
 * layout dismiss the popup, and showPopupWindow toggles visibility. Callers reach the grid through
 * getmGridView.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.DramaType;

import java.util.List;

public class CategoryPopWindow  extends PopupWindow {

	/**** ui *******/
	private GridView mGridView;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DramaType> mDatas;

	public CategoryPopWindow(Context context, int mheigh) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.category_popwindow_item, null);
		// 设置弹出窗体的View
		setContentView(contentView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(mheigh);
		// 设置弹出窗体可点击
		setFocusable(true);
		// Together with the background drawable set below, lets touches outside the popup close
		// it.
		setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#20000000"));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.anim_sort_pop);
		// 返回,点击其他地方消失
		initView(contentView);

	}

	/**
	 * Creates a new adapter on each call, so the highlight resets to the first item.
	 */
	public void initData(List<DramaType> data) {
		mDatas = data;
		mGridView.setAdapter(new CateGoryPopWinodwAdapter(mDatas));
	}

	public GridView getmGridView() {
		return mGridView;
	}

	private void initView(View contentView) {
		mGridView = (GridView) contentView.findViewById(R.id.category_item);
		contentView.findViewById(R.id.dimiss_categorypopwinodw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.dialog_dissmiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Acts as a toggle: a second call while showing dismisses the popup.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public class CateGoryPopWinodwAdapter extends BaseAdapter {
		private List<DramaType> mDaTa;
		/**
		 * The first item is highlighted until setItemSelect is called.
		 */
		private int mSelectPosition = 0;

		public CateGoryPopWinodwAdapter(List<DramaType> data) {
			mDaTa = data;
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			return mDaTa == null ? 0 : mDaTa.size();
		}

		@Override
		public DramaType getItem(int position) {
			return mDaTa.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItemSelect(int position) {
			mSelectPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;

			// Inflates and caches child lookups only for new views; recycled views reuse the
			// holder from their tag.
			if (convertView == null) {
				holder = new GridItemHolder();
				convertView = View.inflate(mContext, R.layout.categroy_adapter_item, null);
				holder.mView = convertView.findViewById(R.id.category_adapter_layout);
				holder.mTv = (TextView) convertView.findViewById(R.id.catefory_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			// Both branches set the color and background, because a recycled view may still carry
			// the other state.
			if (mSelectPosition == position) {
				holder.mTv.setTextColor(Color.parseColor("#ef638e"));
				holder.mView.setBackgroundResource(R.drawable.category_adapter_bg_select);
			} else {
				holder.mTv.setTextColor(Color.parseColor("#666666"));
				holder.mView.setBackgroundResource(R.drawable.category_adapter_bg_normal);
			}
			holder.mTv.setText(getItem(position).name);

			return convertView;
		}

	}

	class GridItemHolder {
		private View mView;
		private TextView mTv;
	}

}
