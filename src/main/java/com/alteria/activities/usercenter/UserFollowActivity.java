/*
 * Shows followed items in a three-page ViewPager with three tabs and a sliding indicator beneath
 * them. A tab click selects a page, and the page-change listener animates the indicator from the
 * previous page's third of the screen to the new one. currentPage records where the next animation
 * starts. The indicator's size and margins come from the screen width in initViews, which must run
 * before any page change.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.MainPagerAdapter;

/**
 * 关注
 */
public class UserFollowActivity extends SlidingClosableActivity implements View.OnClickListener {
	private PinkActionBar actionBar;
	private TextView activityTab;
	private TextView newsTab;
	private TextView showTab;
	private View indicator;
	private ViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	private int screenWidth;
	private int tabWidth;
	private int tabMargin = 0;
	/**
	 * Holds 5 in dp at first and is replaced by its pixel value in initViews.
	 */
	private int topMargin = 5;
	/**
	 * Page index the indicator currently sits under; it is updated after each animation is built.
	 */
	private int currentPage = 0;

	@Override
	protected int getContentView() {
		return R.layout.activity_member_follow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.follow_pink_actionbar);
		actionBar.setTitle("关注");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				UserFollowActivity.this.finish();
			}
		});
		activityTab = (TextView) findViewById(R.id.follow_tab_activity);
		newsTab = (TextView) findViewById(R.id.follow_tab_news);
		showTab = (TextView) findViewById(R.id.follow_tab_show);
		indicator = findViewById(R.id.follow_tab_indicator);
		viewPager = (ViewPager) findViewById(R.id.follow_viewpager);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		viewPager.setOnPageChangeListener(new PageChangeListener());

		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		// Each tab slot is a third of the screen, with a margin of 1/36 of the screen on its left.
		// For a 1080px screen, tabMargin is 30 and tabWidth is 360 - 60 = 300.
		tabMargin = screenWidth / 36;
		tabWidth = screenWidth / 3 - tabMargin * 2;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 5dp to pixels; at density 3.0 this gives 15px above and below the indicator.
		topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, metrics);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tabWidth, FrameLayout.LayoutParams.FILL_PARENT);
		params.setMargins(tabMargin, topMargin, 0, topMargin);
		indicator.setLayoutParams(params);

		activityTab.setOnClickListener(this);
		newsTab.setOnClickListener(this);
		showTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab-to-page mapping: the activity tab opens page 1, the news tab page 2 and the show tab
		// page 0.
		case R.id.follow_tab_activity:
			viewPager.setCurrentItem(1);
			break;
		case R.id.follow_tab_news:
			viewPager.setCurrentItem(2);
			break;
		case R.id.follow_tab_show:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Offsets are whole thirds of the screen and only X changes. With screenWidth 1080,
			// moving from page 0 to page 2 translates from 0 to 720px.
			Animation animation = null;
			switch (position) {
			case 0:
				if (currentPage == 1) {
					animation = new TranslateAnimation(screenWidth / 3, 0, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(screenWidth / 3 * 2, 0, 0, 0);
				}
				break;
			case 1:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, screenWidth / 3, 0, 0);
				} else if (currentPage == 2) {
					animation = new TranslateAnimation(screenWidth / 3 * 2, screenWidth / 3, 0, 0);
				}
				break;
			case 2:
				if (currentPage == 0) {
					animation = new TranslateAnimation(0, screenWidth / 3 * 2, 0, 0);
				} else if (currentPage == 1) {
					animation = new TranslateAnimation(screenWidth / 3, screenWidth / 3 * 2, 0, 0);
				}
				break;
			default:
				break;
			}
			currentPage = position;
			// setFillAfter keeps the indicator at the end offset after the 300ms animation,
			// because the view's own layout position never moves.
			animation.setFillAfter(true);
			animation.setDuration(300);
			indicator.startAnimation(animation);
		}

	}
}
