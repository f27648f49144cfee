/*
 * Places each subclass screen under a PinkActionBar. The root layout is inflated before
 * super.onCreate, so getContentLayout can add the view built from getContentView into the body
 * frame. Hiding or showing the bar moves the body's top margin between 0 and the action bar
 * height.
 */
package com.alteria.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alteria.R;
import com.alteria.layout.PinkActionBar;

public class PinkActionBarActivity extends BaseActivity {
	private static final String TAG = "PinkActionBarActivity";

	private PinkActionBar mPinkActionBar;
	private FrameLayout mContentView;
	private View mRootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mRootView = getLayoutInflater().inflate(R.layout.layout_actionbar_content, null);
		mPinkActionBar = (PinkActionBar) mRootView.findViewById(R.id.pink_actionbar);
		mContentView = (FrameLayout) mRootView.findViewById(R.id.layout_body);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View getContentLayout() {
		mContentView.addView(onCreateContent());
		return mRootView;
	}

	public PinkActionBar getPinkActionBar() {
		return mPinkActionBar;
	}

	public void hideActionBar() {
		if(mPinkActionBar!=null){
			mPinkActionBar.setVisibility(View.GONE);
			setActivityBodyMarginTop(0);
		}
	}

	public void showActionBar() {
		if(mPinkActionBar!=null){
			mPinkActionBar.setVisibility(View.VISIBLE);
			setActivityBodyMarginTop(getResources().getDimensionPixelOffset(R.dimen.actionbar_height));
		}
	}

	/**
	 * Requires the body frame's layout params to be margin params; left, right and bottom are
	 * reset to 0.
	 */
	private void setActivityBodyMarginTop(int marginTop) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
		layoutParams.setMargins(0, marginTop, 0, 0);
	}
	
	public View onCreateContent() {
		return getLayoutInflater().inflate(getContentView(), null);
	}
}
