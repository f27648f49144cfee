/*
 * Shows a swipeable banner of slider pages with a row of dot indicators and a caption taken from a
 * parallel list of titles. setAdvert loads pages and titles, rebuilds the dots and starts
 * auto-cycling. The page-change listener installed in init then keeps the highlighted dot and the
 * caption in step with the slider's position. Pages, titles and dots are held in lists indexed
 * alike, so index i of each belongs to the same advert, and startAutoScroll and stopAutoScroll
 * only forward to the slider.
 */
package com.alteria.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.alteria.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;

public class AdvertView extends RelativeLayout {

    private SliderLayout mSliderLayout;
    private LinearLayout mIndicatorContainer;
    private List<BaseSliderView> mListPages = new ArrayList<BaseSliderView>();
    private List<ImageView> mListPoint = new ArrayList<ImageView>();
    private List<String> mListTitle = new ArrayList<String>();
    private TextView mTvTitle;
    private int mCurrentItem;
    private static final int NUM_8 = 8;

    public AdvertView(Context context) {
        super(context);
        init(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.advert_layout, this);
        mSliderLayout = (SliderLayout) view.findViewById(R.id.ad_view);
        mIndicatorContainer = (LinearLayout) view.findViewById(R.id.ll_indicator);
        mTvTitle = (TextView) view.findViewById(R.id.advert_tv_title);
        mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int size = mListPoint.size();
                // The slider position is reduced modulo the dot count, so with 3 dots a reported
                // position of 7 selects dot 1; with no dots (zero or one page) it stays 0 and the
                // loop below does nothing, leaving the caption that setAdvert set.
                int currentItem = size == 0 ? 0 : (position % size);
                for (int i = 0; i < size; i++) {
                    if (i == currentItem) {
                        mListPoint.get(i).setImageResource(R.drawable.pagecontrol_thumb_selected);
                        // Titles are read by dot index, so the title list must be at least as long
                        // as the page list or get throws IndexOutOfBoundsException.
                        mTvTitle.setText(mListTitle.get(i));
                    } else {
                        mListPoint.get(i).setImageResource(R.drawable.pagecontrol_thumb_normal);
                    }
                }
                mCurrentItem = currentItem;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Replaces all earlier content: lists, dots and slider pages are cleared before the new ones
     * are added, and the first page starts as the selected one.
     */
    public void setAdvert(List<BaseSliderView> lists, List<String> title) {
        mListPages.clear();
        mListPages.addAll(lists);
        mListTitle.clear();
        mListTitle.addAll(title);
        mListPoint.clear();
        mIndicatorContainer.removeAllViews();
        mSliderLayout.removeAllSliders();
        mCurrentItem = 0;
        int size = mListPages.size();
        for (int i = 0; i < size; i++) {
            // A single page gets only its caption and no dot, which leaves mListPoint empty, so
            // the page listener later changes nothing.
            if (size == 1) {
                mTvTitle.setText(mListTitle.get(i));
            } else {
                ImageView img = addIndicator();
                mListPoint.add(img);
                if (mCurrentItem == i) {
                    img.setImageResource(R.drawable.pagecontrol_thumb_selected);
                    mTvTitle.setText(mListTitle.get(i));
                } else {
                    img.setImageResource(R.drawable.pagecontrol_thumb_normal);
                }
                mIndicatorContainer.addView(img);
            }
            mSliderLayout.addSlider(mListPages.get(i));
        }
        // Auto-cycling starts even when there is only one page or none.
        mSliderLayout.startAutoCycle();
    }

    public void startAutoScroll() {
        mSliderLayout.startAutoCycle();
    }

    public void stopAutoScroll() {
        mSliderLayout.stopAutoCycle();
    }

    private ImageView addIndicator() {
        ImageView img = new ImageView(getContext());
        // Each dot is a square whose side is NUM_8 passed through DisplayUtil.dip2px, while the
        // margin of 3 is in raw pixels, as setMargins takes pixels.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), NUM_8),
                DisplayUtil.dip2px(getContext(), NUM_8));
        layoutparams.setMargins(3, 3, 3, 3);
        img.setLayoutParams(layoutparams);
        return img;
    }
}
