/*
 * Wraps a SliderLayout of advert pages together with a row of dot indicators that follow the
 * selected page. setAdvert replaces all pages and dots, marks the first dot as selected and starts
 * auto-cycling. The page-change listener then recolours the dots as pages change. Titles are
 * stored alongside the pages, and callers can pause and resume auto-cycling.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.alteria.AlteRiaApp;
import com.alteria.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtil;

public class NewsAdvertView extends RelativeLayout {

	private List<BaseSliderView> mListPages = new ArrayList<>();
	private List<String> mListTitle = new ArrayList<>();

	private SliderLayout mSliderLayout;
	private LinearLayout mIndicatorContainer;
	private List<ImageView> mListPoint = new ArrayList<>();

	private int mCurrentItem;
	private static final int POINT_WIDTH_HEIGHT = 6;
	private static final int POINT_MARGIN_LEFT = 3;

	public NewsAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewsAdvertView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.advert_layout_news_item, this);
		mSliderLayout = (SliderLayout) view.findViewById(R.id.news_ad_view);
		mIndicatorContainer = (LinearLayout) view.findViewById(R.id.news_ll_point);

		mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The modulo folds any reported position into the dot range; for example, position
				// 7 with 3 dots selects dot 1. The size check avoids dividing by zero when there
				// are no dots.
				int size = mListPoint.size();
				int targetPosition = 0;
				if (size == 0) {
					targetPosition = 0;
				} else {
					targetPosition = position % size;
				}

				for (int i = 0; i < size; i++) {
					if (i == targetPosition) {
						mListPoint.get(i).setImageResource(
								R.drawable.news_point_select);
					} else {

						mListPoint.get(i).setImageResource(
								R.drawable.news_point_unselect);
					}
				}
				mCurrentItem = targetPosition;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setAdvert(List<BaseSliderView> pages,List<String> titles) {
		mListPages.clear();
		mListPages.addAll(pages);
		mListTitle.clear();
		mListTitle.addAll(titles);
		// Pages, titles, dots, indicator views and sliders are all cleared before rebuilding, so
		// old pages never mix with the new list.
		mListPoint.clear();
		mIndicatorContainer.removeAllViews();
		mSliderLayout.removeAllSliders();
		mCurrentItem = 0;

		int size = mListPages.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ImageView iv = addIndicator();
				mListPoint.add(iv);
				// mCurrentItem was just reset to 0, so only the first dot starts selected.
				if (mCurrentItem == i) {
					iv.setImageResource(R.drawable.news_point_select);
				} else {
					iv.setImageResource(R.drawable.news_point_unselect);
				}
				mIndicatorContainer.addView(iv);
				mSliderLayout.addSlider(mListPages.get(i));
			}
		}
		// With one page or none, the dots are removed from the screen, but mListPoint still holds
		// them for the page listener.
		if (size <= 1) {
			mIndicatorContainer.removeAllViews();
		}
		// Auto-cycling starts on every call, even when there are no pages.
		mSliderLayout.startAutoCycle();
	}

	public void startAutoScroll() {
		mSliderLayout.startAutoCycle();
	}

	public void stopAutoScroll() {
		mSliderLayout.stopAutoCycle();
	}

	private ImageView addIndicator() {
		ImageView iv = new ImageView(getContext());
		// Each dot is a 6 dp square with 3 dp margins on the left and right. The dp conversion
		// uses the application context rather than this view's context.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ScreenUtil.dip2px(AlteRiaApp.getInstance()
						.getApplicationContext(), POINT_WIDTH_HEIGHT),
				ScreenUtil.dip2px(AlteRiaApp.getInstance()
						.getApplicationContext(), POINT_WIDTH_HEIGHT));
		lp.setMargins(
				ScreenUtil.dip2px(AlteRiaApp.getInstance()
						.getApplicationContext(), POINT_MARGIN_LEFT),
				ScreenUtil.dip2px(AlteRiaApp.getInstance()
						.getApplicationContext(), 0),
				ScreenUtil.dip2px(AlteRiaApp.getInstance()
						.getApplicationContext(), POINT_MARGIN_LEFT),
				ScreenUtil.dip2px(AlteRiaApp.getInstance()
						.getApplicationContext(), 0));

		// setAdvert replaces this drawable straight away with the selected or unselected dot.
		iv.setImageResource(R.drawable.drable_point);
		iv.setLayoutParams(lp);
		return iv;
	}
}
