/*
 * A ViewPager that catches any exception thrown while dispatching, intercepting or handling touch
 * events and reports the event as not handled.
 */
package com.alteria.views.preview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	public MyViewPager(Context context) {
		this(context,null);
	}
	 public MyViewPager(Context context, AttributeSet attributeSet) {
		 super(context, attributeSet);
	}
	 public void setCanTouch(boolean b) {
	 }
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Returning false on an exception tells the parent that this view did not consume the
		 // event.
		 try {
			 return super.dispatchTouchEvent(ev);
		 } catch (Exception e) {
			 return false;
		 } 
	 }
	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev) {
		 try {
			 return super.onInterceptTouchEvent(ev);
		 } catch (Exception e) {
			 return false;
		 }
	 }
	 @Override
	 public boolean onTouchEvent(MotionEvent ev) {
		 try {
			 return super.onTouchEvent(ev);
		 } catch (Exception e) {
			 return false;
		 }
	 }
}
