package com.android.core.ui.view.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.core.entry.Static;
import com.android.corelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonLoadViewTest {

	@Test
	public void showsLoadingFailureAndNoDataFromTheCoreLibraryResources() {
		Context context = RuntimeEnvironment.getApplication();
		Static.CONTEXT = context;
		Static.INFLATER = LayoutInflater.from(context);
		View root = Static.INFLATER.inflate(com.alteria.R.layout.loading_common, null);
		CommonLoadView view = (CommonLoadView) root.findViewById(R.id.common_loading);
		assertSame(root, view);
		TextView tip = (TextView) view.findViewById(R.id.tip_text);

		view.startLoad();
		assertEquals(context.getString(R.string.loading_progress_view_text), tip.getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tipLoading).getVisibility());

		view.loadFail();
		assertEquals(context.getString(R.string.tip_network_overtime), tip.getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.tipLoading).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.tipReLoadLogo).getVisibility());

		view.noData();
		assertEquals(context.getString(R.string.loading_no_data), tip.getText().toString());
	}
}
