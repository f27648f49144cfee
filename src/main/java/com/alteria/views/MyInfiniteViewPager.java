package com.alteria.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import unnamed.InfinitePagerAdapter;

/**
 * 可无限向右滑动的ViewPager
 */
public class MyInfiniteViewPager extends ViewPager {
    public MyInfiniteViewPager(Context context) {
        super(context);
    }

    public MyInfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        super.setAdapter(pagerAdapter);
        // offset first element so that we can scroll to the left
        // 必须要offset 第一个元素才能向左滑动
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // offset the current item to ensure there is space to scroll
        // 必须offset current item 这样才能向右滑动
        item = getOffsetAmount() + (item % getAdapter().getCount());
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }
        // 获取真实的 item position
        if (getAdapter() instanceof InfinitePagerAdapter) {
            return super.getCurrentItem() % ((InfinitePagerAdapter) getAdapter()).getRealCount();
        }
        return super.getCurrentItem();
    }

    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0) {
            return 0;
        }
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();
            // allow for 100 back cycles from the beginning
            return infAdapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }
}
