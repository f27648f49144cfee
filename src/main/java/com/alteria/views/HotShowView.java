/*
 * Lays out up to three advert images: two half-width tiles side by side and, when there are three,
 * a full-width tile in a second row. init sizes the child list to the advert count, then
 * initContent loads each image and wires its click to the listener with the advert and its index.
 * onMeasure derives every tile size from the given width, and onLayout places the children by
 * index using those stored sizes.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Advert;

import java.util.List;

import unnamed.StringUtil;

/**
 * 影城热映布局
 */
public class HotShowView extends ViewGroup {

	private static final String TAG = HotShowView.class.getSimpleName();
	private static final int VIEW_COUNT = 3;
	private static final int NUM_7 = 7;

	private Context mContext;
	private int mWidthHor;
	private int mHeightHor;
	private int mWidthVer;
	private int mHeightVer;
	private int mSpaceWidth;
	private boolean mOneLine = false;

	private LayoutInflater mInflater;
	private List<Advert> mAdverts;
	private IHotShowOnClickListener mOnClickListener;

	public HotShowView(Context context) {
		this(context, null);
	}

	public HotShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// Gap in pixels between the two top tiles and between the two rows.
		mSpaceWidth = (int) mContext.getResources().getDimensionPixelOffset(R.dimen.hot_show_space);
	}

	/**
	 * 添加固定布局,显示三个view
	 */
	private void initView() {
		removeAllViews();
		for (int i = 0; i < VIEW_COUNT; i++) {
			View view = mInflater.inflate(R.layout.hot_show_ad_item, null);
			addView(view);
		}
	}

	/**
	 * 根据广告个数初始化布局，0,1,2个为一行，其他为2行
	 * 
	 * @param count
	 */
	private void initView(int count) {
		// Children are inflated without a parent, so each gets its layout params from addView. The
		// count decides whether a second row is measured.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			addView(mInflater.inflate(R.layout.hot_show_ad_item, null));
		}
		if (count < VIEW_COUNT) {
			mOneLine = true;
		} else {
			mOneLine = false;
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// Both rows share one tile height, three sevenths of a half width. Example: a width of 720
		// and a gap of 20 give tiles of 350 by 150, and a view height of 150 * 2 + 20 = 320, or
		// 150 on one line.
		mWidthHor = (size - mSpaceWidth) / 2;
		mHeightHor = mWidthHor * 3 / 7;
		mWidthVer = size;
		mHeightVer = mHeightHor;
		/** 计算自身的高度 */
		int parentHeight = (mHeightHor) * 2 + (mSpaceWidth);
		if (mOneLine) {
			parentHeight = mHeightHor;
		}
		int widthSpecHor = MeasureSpec.makeMeasureSpec(mWidthHor, MeasureSpec.EXACTLY);
		int heightSpecHor = MeasureSpec.makeMeasureSpec(mHeightHor, MeasureSpec.EXACTLY);
		int widthSpecVer = MeasureSpec.makeMeasureSpec(mWidthVer, MeasureSpec.EXACTLY);
		int heightSpecVer = MeasureSpec.makeMeasureSpec(mHeightVer, MeasureSpec.EXACTLY);
		// 计算子View的尺寸
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Index 2 is the full-width second-row tile; the others are half width.
			if (i != 2) {
				getChildAt(i).measure(widthSpecHor, heightSpecHor);
			} else {
				getChildAt(i).measure(widthSpecVer, heightSpecVer);
			}
		}
		this.setMeasuredDimension(size, parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Child 0 sits top-left, child 1 sits top-right after the gap, and child 2 spans both
			// columns below, from 0 to 2 * mWidthHor + mSpaceWidth.
			switch (i) {
			case 0:
				l = 0;
				t = 0;
				r = mWidthHor;
				b = mHeightHor;
				break;
			case 1:
				l = (mWidthHor + mSpaceWidth);
				t = 0;
				r = 2 * mWidthHor + mSpaceWidth;
				b = (mHeightHor);
				break;
			case 2:
				l = 0;
				t = (mHeightHor) + (mSpaceWidth);
				r = 2 * mWidthHor + mSpaceWidth;
				b = (mHeightHor) * 2 + (mSpaceWidth);
				break;

			default:
				break;
			}
			child.layout(l, t, r, b);
		}
	}

	/**
	 * 初始化热映布局
	 * 
	 * @param adverts
	 */
	public void init(List<Advert> adverts) {
		if (adverts != null && adverts.size() > 0) {
			// At most three adverts are shown. For example, five adverts give three tiles, and two
			// adverts give one row.
			int count = (adverts.size() < VIEW_COUNT ? adverts.size() : VIEW_COUNT);
			initView(count);
			initContent(adverts);
		} else {
			setVisibility(GONE);
		}

	}

	private void initContent(List<Advert> adverts) {
		this.mAdverts = adverts;
		if (adverts != null && adverts.size() > 0) {
			int childCount = getChildCount();
			int adSize = adverts.size();
			for (int i = 0; i < childCount; i++) {
				if (i < adSize) {
					ImageView imageView = (ImageView) getChildAt(i).findViewById(R.id.iv_hot_show_ad);
					final Advert advert = mAdverts.get(i);
					final int position = i;

					// An empty logo address skips the loader and shows the placeholder drawable
					// directly. Index 2 uses a different placeholder from the top tiles.
					if (i == 2) {
						if (StringUtil.isNotEmpty(advert.advLogo)) {
							HttpService.VOLLEY.startImageLoader(imageView, advert.advLogo,
									R.drawable.default_transverse, R.drawable.default_transverse, mWidthVer, mHeightVer);
						} else {
							imageView.setImageResource(R.drawable.default_transverse);
						}
					} else {
						if (StringUtil.isNotEmpty(advert.advLogo)) {
							HttpService.VOLLEY.startImageLoader(imageView, advert.advLogo,
									R.drawable.default_vertical, R.drawable.default_vertical, mWidthHor, mHeightHor);
						} else {
							imageView.setImageResource(R.drawable.default_vertical);
						}
					}
					// The listener field is read at click time, so setHotShowClickListener may
					// also be called after init. Each tile captures its own advert and position.
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (mOnClickListener != null) {
								mOnClickListener.onClick(advert, position);
							}
						}
					});
				} else {
					getChildAt(i).setVisibility(GONE);
				}

			}

		} else {
			setVisibility(GONE);
		}
	}

	public void setHotShowClickListener(IHotShowOnClickListener listener) {
		this.mOnClickListener = listener;
	}

	public interface IHotShowOnClickListener {
		public void onClick(Advert advert, int position);
	}
}
