package com.alteria.activities;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * Base class for tab host activities: inflates the layout returned by
 * {@link #getContentView()}, which must contain a TabHost with the ids
 * android:id/tabhost, android:id/tabs and android:id/tabcontent.
 */
@SuppressWarnings("deprecation")
public abstract class BaseTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
	}

	/**
	 * @return the layout resource id used as this activity's content view
	 */
	protected abstract int getContentView();
}
