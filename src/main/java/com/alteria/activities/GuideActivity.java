package com.alteria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.SharedUtil;
import com.alteria.R;

import unnamed.ClickThrottle;
import unnamed.DisplayUtil;

/**
 * 新手引导: a few guide pages in a ViewPager; the last page's button opens MainActivity.
 */
public class GuideActivity extends ActionBarActivity {

	private static final int[] PAGE_TEXTS = { R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3 };
	private static final int[] PAGE_COLORS = { R.color.guide_page_1_bg, R.color.guide_page_2_bg, R.color.guide_page_3_bg };

	private ViewPager viewPager;
	private LinearLayout pointContainer;
	private int fromWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromWhere = getIntent().getIntExtra("FROM_WHERE", -1);
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		pointContainer = (LinearLayout) findViewById(R.id.ll_guide_point);
		for (int i = 0; i < PAGE_TEXTS.length; i++) {
			ImageView point = new ImageView(this);
			int size = DisplayUtil.dip2px(this, 6);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size, 0, size, 0);
			point.setLayoutParams(params);
			point.setImageResource(R.drawable.drable_point);
			point.setSelected(i == 0);
			pointContainer.addView(point);
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < pointContainer.getChildCount(); i++) {
					pointContainer.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_guide;
	}

	private void finishGuide() {
		SharedUtil.setPreferStr("APP_VERSION_NAME", ClickThrottle.versionName);
		if (fromWhere == 255) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finishGuide();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGE_TEXTS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_page_item, container, false);
			page.setBackgroundResource(PAGE_COLORS[position]);
			((TextView) page.findViewById(R.id.tv_guide_text)).setText(PAGE_TEXTS[position]);
			Button startButton = (Button) page.findViewById(R.id.bt_guide_start);
			if (position == PAGE_TEXTS.length - 1) {
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishGuide();
					}
				});
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
