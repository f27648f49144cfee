/*
 * Lists the styles of one drama in pages of 20 fetched through StyleDetailLoader, with
 * pull-to-refresh and pull-up paging driven by the base class hooks. A bottom bar
 * (emptyStyleContainer) slides away while the user drags the list, and slides back when scrolling
 * goes idle or a page finishes loading. The flags animating, bottomShown and touchScrolling are
 * shared between the scroll listener, the load callback and the two animation methods, so that
 * show and hide never start over each other. Tapping a row opens the comment detail screen for
 * that style.
 */
package com.alteria.activities.show;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.alteria.AlteRiaApp;
import com.alteria.activities.wala.ShortAndLongWalaDetailActivity;
import com.alteria.activities.wala.WalaSendBaseActivityV3;
import com.alteria.model.Style;

import java.util.List;

import unnamed.AnimationEndListener;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.StyleDetailLoader;

// 单个剧目的格调列表
public class SingleStyleListActivity extends BaseStyleListActivity {
	private static final String TAG = SingleStyleListActivity.class
			.getSimpleName();

	/**
	 * Set only by the animation start and end callbacks; both showBottomBar and hideBottomBar do
	 * nothing while it is true.
	 */
	private boolean animating = false;
	/**
	 * Tracks the bar's intended state, and is flipped before an animation starts, so repeated
	 * scroll events don't hide it again.
	 */
	private boolean bottomShown = true;
	/**
	 * Becomes true on the first finger drag and is not reset in this class; hiding and reshowing
	 * after a load depend on it.
	 */
	private boolean touchScrolling = false;

	private StyleDetailLoader.StyleListListener loadListener = new StyleDetailLoader.StyleListListener() {

		@Override
		public void onLoadStart() {
		}

		@Override
		public void onLoadSuccess(List<Style> styles, boolean isFirstPage) {
			SingleStyleListActivity.this.loadView.loadSuccess();
			SingleStyleListActivity.this.listView.onRefreshComplete();
			if (styles != null && styles.size() > 0) {
				if (isFirstPage)
					SingleStyleListActivity.this.styles.clear();
				SingleStyleListActivity.this.styles.addAll(styles);
				styleAdapter.notifyDataSetChanged();
				listView.enablePullLoad();
			} else {
				listView.disablePullUp();
				if (isFirstPage) {
					loadView.noData("暂无相关格调", false);
				}
			}
			// 滚动时隐藏了底栏，加载结束后重新显示
			if (touchScrolling && !bottomShown) {
				bottomShown = true;
				showBottomBar(true);
			}
		}

		@Override
		public void onLoadFailed(String message) {
			SingleStyleListActivity.this.loadView.loadFail();
			SingleStyleListActivity.this.listView.onRefreshComplete();
		}
	};

	@Override
	protected void loadData() {
		// Load, retry and refresh all request offset 0 with 20 rows and isFirstPage true, so the
		// current list is replaced, not appended.
		StyleDetailLoader.loadStyles(dramaId, 0, 20, loadListener, true);
	}

	@Override
	protected void onRetry() {
		StyleDetailLoader.loadStyles(dramaId, 0, 20, loadListener, true);
	}

	@Override
	protected void onItemClick(int pos) {
		Style style = null;
		// An index past the end leaves style null, so the tap does nothing.
		if (styles.size() != 0 && pos < styles.size()) {
			style = styles.get(pos);
		}

		if (style != null && StringUtil.isNotBlank(style.getCommentid())) {
			Intent intentDetail = new Intent(AlteRiaApp.getAppContext(),
					ShortAndLongWalaDetailActivity.class);
			intentDetail.putExtra(
					ShortAndLongWalaDetailActivity.COMMENT_ID,
					style.getCommentid());
			intentDetail.putExtra(ShortAndLongWalaDetailActivity.STYLE_ID,
					style.getStyleid());
			intentDetail.putExtra(ShortAndLongWalaDetailActivity.WALA_LIST_POSITION,
					pos);
			// A non-negative numeric tag n is sent as type n + 3, so tag "2" gives 5; a blank or
			// negative tag falls back to GE_DIAO_WALA.
			if (StringUtil.isNotBlank(style.getTag())
					&& Integer.parseInt(style.getTag()) >= 0) {
				intentDetail.putExtra(
						ShortAndLongWalaDetailActivity.WALAL_TYPE,
						Integer.parseInt(style.getTag()) + 3);
			} else {
				intentDetail.putExtra(
						ShortAndLongWalaDetailActivity.WALAL_TYPE,
						WalaSendBaseActivityV3.GE_DIAO_WALA);
			}
			startActivity(intentDetail);
		}
	}

	@Override
	protected void onRefresh() {
		StyleDetailLoader.loadStyles(dramaId, 0, 20, loadListener, true);
	}

	@Override
	protected void onLoadMore() {
		// The offset is the number of rows already held; with 40 styles, this asks for rows
		// starting at 40.
		StyleDetailLoader.loadStyles(dramaId, styles.size(), 20, loadListener, false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The bar starts visible, which matches bottomShown's initial true.
		emptyStyleContainer.setVisibility(View.VISIBLE);
		getPinkActionBar().setTitle(dramaTitle + "的格调");
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		otherStyleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SingleStyleListActivity.this,
						AllStyleListActivity.class));
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					LogUtil.log(TAG, "SCROLL_STATE_IDLE");
					// If the hide animation is still running, the show waits 400 ms, which is the
					// animation length, so it starts after the hide has ended.
					if (!bottomShown) {
						boolean needsDelay = animating;
						bottomShown = true;
						showBottomBar(needsDelay);
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					LogUtil.log(TAG, "SCROLL_STATE_TOUCH_SCROLL");
					touchScrolling = true;
					break;
				case SCROLL_STATE_FLING:
					LogUtil.log(TAG, "SCROLL_STATE_FLING");
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The bar only hides after a drag, while it is shown and idle; setting bottomShown
				// first stops the next onScroll call from hiding it again.
				if (touchScrolling && bottomShown && !animating) {
					bottomShown = false;
					hideBottomBar();
					LogUtil.log(TAG, "hideBottom");
				}
			}
		});

	}

	private void showBottomBar(boolean needDelay) {
		// A delay of 0 or 400 ms; the 400 matches the animation duration.
		int duration = needDelay ? 400 : 0;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If an animation is still running when the delayed task fires, this show is
				// dropped.
				if (animating)
					return;
				emptyStyleContainer.clearAnimation();
				emptyStyleContainer.setVisibility(View.VISIBLE);
				// The bar starts one full height below its place and slides up to its resting
				// position.
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						emptyStyleContainer.getHeight(), 0);
				animation.setDuration(400);
				animation
						.setAnimationListener(new AnimationEndListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								animating = true;
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								animating = false;
							}
						});
				emptyStyleContainer.startAnimation(animation);
			}
		}, duration);
	}

	private void hideBottomBar() {
		if (animating)
			return;
		emptyStyleContainer.clearAnimation();
		// The bar slides down by its own height; it is set GONE only once the animation ends, so
		// it stays visible while it moves.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
				emptyStyleContainer.getHeight());
		animation.setDuration(400);
		animation.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				emptyStyleContainer.setVisibility(View.GONE);
				animating = false;
			}
		});
		emptyStyleContainer.startAnimation(animation);
	}
}
