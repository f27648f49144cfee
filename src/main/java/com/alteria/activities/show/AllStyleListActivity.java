/*
 * Lists all styles with no drama filter, loading 20 at a time through StyleDetailLoader into the
 * styles list owned by BaseStyleListActivity. The first load, pull-down refresh and retry all
 * request from offset 0 with the refresh flag set. Pull-up requests from the current list size, so
 * the callback either replaces the list or appends to it. Tapping an item that has a comment id
 * opens its wala detail.
 */
package com.alteria.activities.show;

import android.content.Intent;
import android.view.View;

import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.wala.ShortAndLongWalaDetailActivity;
import com.alteria.activities.wala.WalaSendBaseActivityV3;
import com.alteria.model.Style;

import java.util.List;

import unnamed.StyleDetailLoader;
import unnamed.StringUtil;

public class AllStyleListActivity extends BaseStyleListActivity {
	private static final String TAG = AllStyleListActivity.class.getSimpleName();

	@Override
	protected void loadData() {
		StyleDetailLoader.loadStyles("", 0, 20, styleListCallback, true);
	}

	@Override
	protected void initViews() {
		super.initViews();
		emptyStyleContainer.setVisibility(View.GONE);
		getPinkActionBar().setTitle(getString(R.string.txt_show_style_title));
	}

	@Override
	protected void onRefresh() {
		StyleDetailLoader.loadStyles("", 0, 20, styleListCallback, true);
	}

	/**
	 * 继续加载当前列表
	 */
	@Override
	protected void onLoadMore() {
		// Using styles.size() as the offset continues after the last loaded item; for example,
		// with 40 items loaded the next request starts at 40.
		StyleDetailLoader.loadStyles("", styles.size(), 20, styleListCallback, false);
	}

	/**
	 * 重新加载当前页面
	 */
	@Override
	protected void onRetry() {
		StyleDetailLoader.loadStyles("", 0, 20, styleListCallback, true);
	}

	/**
	 * item的点击事件处理
	 * 跳转到哇啦详情页面
	 * @param position
	 */
	@Override
	protected void onItemClick(int position) {
		Style section = null;
		// Protects against a stale position after a refresh shrinks the list; taps out of range do
		// nothing.
		if (styles.size() != 0 && position < styles.size()) {
			section = styles.get(position);
		}
		if (section != null) {
			if (StringUtil.isNotBlank(section.getCommentid())) {
				Intent intent = new Intent(AlteRiaApp.getAppContext(), ShortAndLongWalaDetailActivity.class);
				intent.putExtra(ShortAndLongWalaDetailActivity.COMMENT_ID, section.getCommentid());
				intent.putExtra(ShortAndLongWalaDetailActivity.STYLE_ID, section.getStyleid());
				intent.putExtra(ShortAndLongWalaDetailActivity.WALA_LIST_POSITION, position);
				// A non-negative numeric tag is shifted by 3 to form the type, so tag "2" gives 5;
				// a blank or negative tag falls back to GE_DIAO_WALA.
				if (StringUtil.isNotBlank(section.getTag()) && Integer.parseInt(section.getTag()) >= 0) {
					intent.putExtra(ShortAndLongWalaDetailActivity.WALAL_TYPE, Integer.parseInt(section.getTag()) + 3);
				} else {
					intent.putExtra(ShortAndLongWalaDetailActivity.WALAL_TYPE, WalaSendBaseActivityV3.GE_DIAO_WALA);
				}
				startActivity(intent);
			}
		}
	}

	//加载callback
	private StyleDetailLoader.StyleListListener styleListCallback = new StyleDetailLoader.StyleListListener() {

		@Override
		public void onLoadStart() {

		}

		/**
		 * @param newStyles
		 * @param isRefresh
		 */
		@Override
		public void onLoadSuccess(List<Style> newStyles, boolean isRefresh) {
			loadView.loadSuccess();
			listView.onRefreshComplete();
			// A null or empty page disables further pull-up; on a refresh it also shows the
			// no-data state, while on load-more the items already shown stay.
			if (newStyles != null && newStyles.size() > 0) {
				if (isRefresh) {
					styles.clear();
				}
				styles.addAll(newStyles);
				styleAdapter.notifyDataSetChanged();
				listView.enablePullLoad();
			} else {
				listView.disablePullUp();
				if (isRefresh) {
					loadView.noData("暂无相关格调", false);
				}
			}
		}

		@Override
		public void onLoadFailed(String error) {
			loadView.loadFail();
			listView.onRefreshComplete();
		}
	};
}
