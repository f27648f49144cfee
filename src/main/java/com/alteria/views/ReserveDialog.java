/*
 * Dialog that shows a given layout resource, using the ReverseDialog theme unless one is passed,
 * with its window stretched to fill the screen in both directions.
 */
package com.alteria.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.alteria.R;

public class ReserveDialog extends Dialog{

	private int layout;

	public ReserveDialog(Context context, int layout) {
		super(context, R.style.ReverseDialog);
		this.layout = layout;
	}

	public ReserveDialog(Context context, int theme,int layout) {
		super(context, theme);
		this.layout = layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Applied after setContentView; FILL_PARENT is the older name for MATCH_PARENT.
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
	}

}
