package com.alteria.activities;

import android.view.Window;

/**
 * Activity whose layout draws its own action bar: the window's title bar is turned off before the
 * content is set.
 */
public abstract class ActionBarActivity extends BaseActivity {

	@Override
	protected void doInOnCreate() {
		super.doInOnCreate();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
