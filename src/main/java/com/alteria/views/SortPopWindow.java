/*
 * Shows a drop-down popup where the user picks a time range from a grid of Screen entries and a
 * sort order from a fixed grid, then reports both on confirm. The choices live in mStartTime,
 * mEndTime and mOrderBy. Grid item clicks update them, and the confirm button hands them to
 * OnConfirmListener and then to an optional statistics callback. initData must run after
 * construction and before refreshItemState or confirm, because it creates the adapters those paths
 * read. showPopupWindow toggles the popup against an anchor view.
 */
package com.alteria.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ScreenListAdapter;
import unnamed.StringUtil;

/**
 * File : SortPopWindow.java Description : 演出列表排序弹窗
 * 
 */
public class SortPopWindow extends PopupWindow {
	private static final String TAG = SortPopWindow.class.getSimpleName();
	// 保存演出时间
	private List<Screen> mListTime = new ArrayList<Screen>();

	private Context mContext;
	private GridView mSortTime, mSortCondition;
	private TextView mTvNoData;
	private Button mBtnCancel, mBtnConfirm;
	private String mStartTime, mEndTime;
	/**
	 * Matches mSortStringParam[0], so confirming without touching the sort grid reports the first
	 * sort option.
	 */
	private String mOrderBy = "default";
	private OnConfirmListener mOnConfirmListener;
	// 排序名称列表
	private String[] mSortStringName = { "综合排序", "最具人气", "最新上架", "演出时间" };
	// 排序列表参数
	private String[] mSortStringParam = { "default", "clickedtimes", "new",
			"playTime" };
	// 统计需要
	private ISortStatisticLitener mISortStatisticLitener;
	private ScreenListAdapter mTimeAdapter, mTypeAdapter;
	// 本地字符串剪切长度（yyyy-MM-dd hh-mm-ss）
	private static final int CUT_LENGTH = 10;

	public SortPopWindow(Activity context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.layout_sort_condition, null);
		// 设置弹窗的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a touch outside the popup close it; the shadow
		// view wired below closes it as well.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		ColorDrawable dw = new ColorDrawable(Color.parseColor("#20000000"));
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.anim_sort_pop);

		initView(mMenuView);
	}

	private void initView(View mMenuView) {
		mSortTime = (GridView) mMenuView.findViewById(R.id.gv_show_time);
		mSortCondition = (GridView) mMenuView.findViewById(R.id.gv_sort_type);
		mTvNoData = (TextView) mMenuView.findViewById(R.id.tv_no_data);
		mBtnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel_sort);
		mBtnConfirm = (Button) mMenuView.findViewById(R.id.btn_confirm_sort);

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消
				dismiss();
			}
		});

		mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确认
				dismiss();
				// The popup is dismissed before notifying; with no listener set, the choice is
				// simply dropped.
				if (mOnConfirmListener != null) {
					mOnConfirmListener.onConfirm(mStartTime, mEndTime, mOrderBy);
				}
				// Reports the time grid position and the display name of the chosen sort. It is
				// skipped when initData got a null list and so never built the time adapter.
				if (mISortStatisticLitener != null && mTimeAdapter != null) {
					mISortStatisticLitener.onSortStatistic(
							mTimeAdapter.getSelectedPosition(),
							mSortStringName[mTypeAdapter
									.getSelectedPosition()]);
				}
			}
		});

		mSortTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mListTime directly, so the time grid's adapter must be built on
				// this same list. Placeholder entries added by initData never get times assigned
				// there.
				mStartTime = mListTime.get(position).startTime;
				mEndTime = mListTime.get(position).endTime;
				mTimeAdapter.setSelectedPosition(position);
			}
		});

		mSortCondition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mSortStringParam is parallel to mSortStringName, so grid position 2 yields
				// "new"; both arrays must keep the same length and order.
				mOrderBy = mSortStringParam[position];
				mTypeAdapter.setSelectedPosition(position);
			}
		});

		mMenuView.findViewById(R.id.v_shadow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 阴影曾
						dismiss();
					}
				});

	}

	/**
	 * A null list hides the time grid, shows an error text and leaves mTimeAdapter unchanged. An
	 * empty list is filled in place with four placeholder ranges, each with size "0". The
	 * sort-type adapter is rebuilt in every case.
	 */
	public void initData(List<Screen> timeList) {
		mListTime = timeList;
		if (mListTime == null) {
			mSortTime.setVisibility(View.INVISIBLE);
			mTvNoData.setText("获取数据失败！");
			mTvNoData.setVisibility(View.VISIBLE);
		} else {
			if (mListTime.size() == 0) {
				Screen s0 = new Screen();
				s0.name = "全部";
				s0.size = "0";
				mListTime.add(s0);
				Screen s1 = new Screen();
				s1.name = "两天内";
				s1.size = "0";
				mListTime.add(s1);
				Screen s2 = new Screen();
				s2.name = "本周内";
				s2.size = "0";
				mListTime.add(s2);
				Screen s3 = new Screen();
				s3.name = "一个月内";
				s3.size = "0";
				mListTime.add(s3);
			}
			mSortTime.setVisibility(View.VISIBLE);
			mTvNoData.setVisibility(View.GONE);
			mTimeAdapter = new ScreenListAdapter(mContext, mListTime);
			mSortTime.setAdapter(mTimeAdapter);
		}

		mTypeAdapter = new ScreenListAdapter(
				Arrays.asList(mSortStringName), mContext);
		mSortCondition.setAdapter(mTypeAdapter);

	}

	/**
	 * 刷新按钮状态
	 * 
	 * @param startTime
	 * @param endTime
	 * @param param
	 */
	public void refreshItemState(String startTime, String endTime,
			String param) {
		// Both default to 0, so when either time is empty the first time entry gets selected.
		int timePosition = 0, typePosition = 0;
		if (mListTime != null && StringUtil.isNotEmpty(startTime)
				&& StringUtil.isNotEmpty(endTime)) {
			// Times are compared only by their first CUT_LENGTH characters, so entries that differ
			// only in clock time still match.
			timePosition = checkListTime(mListTime,
					getDateString(startTime), getDateString(endTime));
		}
		typePosition = checkListType(param);
		// If either value finds no match, neither grid selection changes.
		if (timePosition != -1 && typePosition != -1) {
			if (mTimeAdapter != null) {
				mTimeAdapter.setSelectedPosition(timePosition);
			}
			// mTypeAdapter is used without a null check, so initData must have run first.
			mTypeAdapter.setSelectedPosition(typePosition);
		}

	}

	/**
	 * Returns the first index whose start and end dates both match, or -1 for an empty list or no
	 * match.
	 */
	private int checkListTime(List<Screen> list, String startTime,
			String endTime) {
		int size = list.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Screen screen = list.get(i);
				if (getDateString(screen.startTime).equals(startTime)
						&& getDateString(screen.endTime).equals(
								endTime)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * For example, "playTime" returns 3, and an unknown value returns -1.
	 */
	private int checkListType(String param) {
		int length = mSortStringParam.length;
		for (int i = 0; i < length; i++) {
			if (mSortStringParam[i].equals(param)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A non-empty input shorter than CUT_LENGTH makes substring throw; an empty input gives an
	 * empty string.
	 */
	private String getDateString(String date) {
		return StringUtil
				.isNotEmpty(date) ? date.substring(
				0, CUT_LENGTH) : "";
	}

	/**
	 * Calling again while showing dismisses instead. The icon switches to its pressed image only
	 * on show, and nothing here restores it.
	 */
	public void showPopupWindow(View parent, ImageView icon) {
		if (!this.isShowing()) {
			// 显示窗口
			this.showAsDropDown(parent, 0, 0);
			icon.setImageResource(R.drawable.icon_sort_pop_pressed);
		} else {
			this.dismiss();
		}
	}

	public static interface OnConfirmListener {
		public void onConfirm(String start, String end, String order);
	}

	public void setOnConfirmListener(OnConfirmListener mOnConfirmListener) {
		this.mOnConfirmListener = mOnConfirmListener;
	}

	// 获取排序统计
	public static interface ISortStatisticLitener {
		public void onSortStatistic(int timePosition, String intention);
	}

	public void setISortStatisticLitener(
			ISortStatisticLitener mISortStatisticLitener) {
		this.mISortStatisticLitener = mISortStatisticLitener;
	}
}
