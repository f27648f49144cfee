/*
 * Wraps an ad activity's content view in a SlidingClosableRelativeLayout so that finishing slides
 * the screen away instead of closing at once. finish runs through the layout's close(true). When
 * the slide completes, the listener hides the layout and calls the base finish with no transition
 * animation.
 */
package com.alteria.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.activities.common.AdActivity;
import com.alteria.views.SlidingClosableRelativeLayout;

public class SlidingClosableWebActivity extends AdActivity {
  private static final String className = SlidingClosableWebActivity.class.getSimpleName();
  private SlidingClosableRelativeLayout slidingLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Built before super.onCreate because getContentLayout adds into this layout without a null
    // check.
    slidingLayout = new SlidingClosableRelativeLayout(this);
    slidingLayout.setSlidingCloseMode(2);
    slidingLayout.setOnSlidingCloseListener(new SlidingClosableRelativeLayout.OnSlidingCloseListener() {
      @Override
      public void onSlidingClosed() {
        slidingLayout.setVisibility(View.GONE);
        // The qualified super call reaches the base finish directly; calling this.finish here
        // would start another slide close instead of ending the activity.
        SlidingClosableWebActivity.super.finish();
        SlidingClosableWebActivity.this.overridePendingTransition(0, 0);
      }
    });
    super.onCreate(savedInstanceState);
  }

  @Override
  protected View getContentLayout() {
    slidingLayout.addView(super.getContentLayout(), new ViewGroup.LayoutParams(-1, -1));
    return slidingLayout;
  }

  public void setCloseMode(int mode) {
    slidingLayout.setSlidingCloseMode(mode);
  }

  protected boolean canSlideClose() {
    return true;
  }

  @Override
  public void finish() {
    // A subclass that returns false from canSlideClose gets a plain finish.
    if (slidingLayout != null && canSlideClose()) {
      setCloseMode(2);
      slidingLayout.close(true);
    } else {
      super.finish();
    }
  }

}
