/*
 * Shows up to four items from a list of Drama objects as cards in a two-column grid. Each card is
 * inflated from an item layout and filled with the drama name, its release and end dates, and a
 * logo image. init picks the card count and the one-row flag, then binds the data. onMeasure
 * derives the card size from the available width, and onLayout places the cards in fixed grid
 * slots with SPACE pixels around them. Tapping a card reports its list index to the registered
 * OnViewClickListener.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Drama;

import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.StringUtil;

public class PopularityView extends ViewGroup {
	private static final String TAG = PopularityView.class.getSimpleName();

	private static final int NUM_5 = 5;
	private static final int VIEW_COUNT = 4;
	private static final int SPACE = 15;

	private LayoutInflater mInflater;
	private int mIVWidth, mIVHeight;
	private int mSpaceWidth = SPACE;
	private boolean mOneLine = false;
	private OnViewClickListener mOnViewClickListener;

	public interface OnViewClickListener {
		public void onViewClick(int index);
	}

	public PopularityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mInflater = LayoutInflater.from(context);
	}

	public void setOnViewClickListener(
			OnViewClickListener onViewClickListener) {
		this.mOnViewClickListener = onViewClickListener;
	}

	public PopularityView(Context context) {
		this(context, null);
	}

	public PopularityView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		removeAllViews();

		for (int i = 0; i < VIEW_COUNT; i++) {
			View detailItem = mInflater.inflate(R.layout.layout_popularity_item, null);
			addView(detailItem);
		}
	}
	
	private void initView(int num){
		removeAllViews();
		for (int i = 0; i < num; i++) {
			View detailItem = mInflater.inflate(R.layout.layout_popularity_item, null);
			addView(detailItem);
		}
		// One or two cards fit in a single row, but three cards still take two rows, so the height
		// only shrinks when there are fewer than three.
		if(num < VIEW_COUNT-1){
			mOneLine=true;
			
		}else{
			mOneLine=false;
		}
		requestLayout();
	}
	
	public void init(List<Drama> dramas) {
		if (dramas != null && dramas.size() > 0) {
			//at present locate 4
			initView(dramas.size() < VIEW_COUNT ? dramas.size():VIEW_COUNT);
			initData(dramas);
		} else
			setVisibility(View.GONE);
	}

	private void initData(final List<Drama> dramas) {
		if (dramas != null && dramas.size() > 0) {
			int childCount = getChildCount();
			int size = dramas.size();
			for (int i = 0; i < childCount; i++) {
				if (i < size) {
					final View detailItem = getChildAt(i);
					ImageView bgIamge = (ImageView) detailItem.findViewById(R.id.bg_popularity);
					TextView title = (TextView) detailItem.findViewById(R.id.txt_title);
					TextView date = (TextView) detailItem.findViewById(R.id.txt_time);
					
					Drama drama = dramas.get(i);
					title.setText(drama.dramaname);
					date.setText(DateFormatUtil.formatDate(drama.releasedate) + " - "
							+ DateFormatUtil.formatDate(drama.enddate));

					// The image loader is given mIVWidth and mIVHeight, which stay 0 until the
					// first measure pass has run.
					if(StringUtil.isNotEmpty(drama.logo)){
						HttpService.VOLLEY.startImageLoader(bgIamge, drama.logo, 
								R.drawable.default_vertical, R.drawable.default_vertical, mIVWidth, mIVHeight);
					}else{
						bgIamge.setImageResource(R.drawable.default_vertical);
					}

					// Copies the loop index into a final local so that the click handler reports
					// this card's own position.
					final int finalI = i;
					detailItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mOnViewClickListener != null){
								mOnViewClickListener.onViewClick(finalI);
							}

						}
					});
				}
				else
				{
					getChildAt(i).setVisibility(View.GONE);
				}
			}
		}else
		{
            setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Two cards and three gaps share the width, and each card is 10/6 times as tall as it is
		// wide. A width of 1080 gives cards of 517 by 861, a height of 861*2 + 45 = 1767 for two
		// rows, and 861 + 30 = 891 for one row.
		mIVWidth = (int) ((parentWidth - mSpaceWidth * 3) / 2);
		mIVHeight = mIVWidth * 10 / 6;		// 直接显示全部
		
		int parentHeight = mIVHeight * 2 + mSpaceWidth * 3;
		if(mOneLine){   // 只显示一行
			parentHeight = mIVHeight + mSpaceWidth * 2;
		}

		// Every card is measured to exactly one grid cell, whatever its own layout asks for.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(mIVWidth, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(mIVHeight, MeasureSpec.EXACTLY);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}
		
		setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Despite their names, width and height hold the right and bottom edges that are passed to
		// child.layout.
		int left, top, width, height;
		int count = getChildCount();

		left = 0;
		top = 0;
		width = 0;
		height = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// Slots 0 and 1 form the top row and slots 2 and 3 the bottom row, each offset by one
			// gap from the edge and from its neighbour.
			switch (i) {
			case 0:
				left = mSpaceWidth;
				top = mSpaceWidth;
				width = left + mIVWidth;
				height = top + mIVHeight;
				break;
			case 1:
				left = mSpaceWidth * 2 + mIVWidth;
				top = mSpaceWidth;
				width = left + mIVWidth;
				height = top + mIVHeight;
				break;
			case 2:
				left = mSpaceWidth;
				top = mSpaceWidth * 2 + mIVHeight;
				width = left + mIVWidth;
				height = top + mIVHeight;
				break;
			case 3:
				left = mSpaceWidth * 2 + mIVWidth;
				top = mSpaceWidth * 2 + mIVHeight;
				width = left + mIVWidth;
				height = top + mIVHeight;
				break;
			default:
				break;
			}

			child.layout(left, top, width, height);
		}

	}
}
