package com.alteria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;

import com.alteria.R;
import com.alteria.activities.show.SearchActivity;
import com.alteria.activities.show.ShowTutorialActvity;
import com.alteria.database.DownloadService;
import com.alteria.model.DownloadDrama;
import com.alteria.support.StandInScreens;
import com.android.core.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Background jobs the screens hand their work to: search history, guide downloads. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends StandInScreens {

	@Test
	public void aSearchIsKeptAsHistoryUntilHistoryIsCleared() throws Exception {
		SearchActivity search = open(SearchActivity.class, new Intent());
		EditText key = (EditText) search.findViewById(R.id.et_searchpage_key);
		key.setText("灯塔");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();

		SearchActivity again = open(SearchActivity.class, new Intent());
		assertTrue(texts(again), texts(again).contains("灯塔|"));
		((View) again.findViewById(R.id.tv_delete).getParent()).performClick();
		settle();
		assertFalse(texts(again), texts(again).contains("灯塔|"));
		assertFalse(texts(open(SearchActivity.class, new Intent())).contains("灯塔|"));
	}
}
