/*
 * Hosts the drama detail screen in two containers: a detail fragment and a tutorial or
 * introduction fragment. It reads the drama id, a source code (262 when absent) and a push_or_url
 * flag from the intent. A fresh start adds the detail fragment. A restore takes both fragments
 * back from the saved bundle. The detail fragment reports back through DramaDetailCallback,
 * filling episodes and the title and text fields. showFragment(2) builds the intro fragment from
 * those episodes and pageDescription. The back key is handled according to the detail fragment's
 * pull state.
 */
package com.alteria.activities.show;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.model.Drama;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DramaDetailFragment;
import unnamed.DramaOpus;
import unnamed.StatisticsUtil;
import unnamed.TutorialFragment;

/**
 * Receives data from DramaDetailFragment through its callback and keeps it in fields that the
 * intro fragment is built from later.
 */
public class ShowDetailActivity extends SlidingClosableActivity implements
        DramaDetailFragment.DramaDetailCallback {
	private String pageTitle;
	private String pageSubtitle;
	private String pageDescription;
	private String dramaId;
	private DramaDetailFragment detailFragment;
	private TutorialFragment introFragment;
	/**
	 * Grows with each setOpusList call and is never cleared here; its contents at the time of
	 * showFragment(2) are handed to a new intro fragment.
	 */
	private List<DramaOpus> episodes = new ArrayList<DramaOpus>();
	private Drama drama;

	private int fromSource = 262;
	private boolean pushOrUrl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		hideActionBar();
		dramaId = getIntent().getStringExtra("dramaid");
		fromSource = getIntent().getIntExtra("from", 262);
		pushOrUrl = getIntent().getBooleanExtra("push_or_url", false);

		// After recreation, the fragments are taken from the bundle under the keys used in
		// onSaveInstanceState. An entry of the wrong type leaves its field null.
		if (savedInstanceState != null) {
			Fragment showDetailFragment = getSupportFragmentManager().getFragment(savedInstanceState,
			        "ShowDetailActivity.detail");
			Fragment showIntroductionFragment = getSupportFragmentManager().getFragment(
			        savedInstanceState, "ShowDetailActivity.tutorial");
			if (showDetailFragment instanceof DramaDetailFragment) {
				detailFragment = (DramaDetailFragment) showDetailFragment;
			}

			if (showIntroductionFragment instanceof TutorialFragment) {
				introFragment = (TutorialFragment) showIntroductionFragment;
			}
		} else {
			showFragment(1);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
	}

	public boolean isPushOrUrl() {
		return pushOrUrl;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Position 1 is the detail fragment and 2 is the intro fragment. An existing fragment with the
	 * matching tag is reused before a new one is created, and a replace is queued only while the
	 * field is still null. The transaction is committed even when nothing was queued.
	 */
	public void showFragment(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (position) {
		case 1:
			if (detailFragment == null) {
				Fragment detailTag = getSupportFragmentManager().findFragmentByTag("show_detail_tag");
				if (detailTag != null && detailTag instanceof DramaDetailFragment) {
					detailFragment = (DramaDetailFragment) detailTag;
				} else {
					detailFragment = DramaDetailFragment.newInstance(dramaId, fromSource);
				}
				transaction.replace(R.id.show_detail_container, detailFragment,
				        "show_detail_tag");
			}
			break;
		case 2:
			if (introFragment == null) {
				Fragment introductionTag = getSupportFragmentManager().findFragmentByTag(
				        "show_introduction_tag");
				if (introductionTag != null && introductionTag instanceof TutorialFragment) {
					introFragment = (TutorialFragment) introductionTag;
				} else {
					// Built from the episodes and pageDescription held at this moment; later
					// updates to those fields are not passed to a fragment that already exists.
					introFragment = TutorialFragment.newInstance(episodes, false,
					        pageDescription);
				}
				transaction.replace(R.id.show_introduction_container, introFragment,
				        "show_introduction_tag");
			}
			break;
		default:
			break;
		}

		transaction.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores each fragment that exists under the keys that onCreate reads back on restore.
		super.onSaveInstanceState(outState);
		if (detailFragment != null) {
			getSupportFragmentManager().putFragment(outState, "ShowDetailActivity.detail",
			        detailFragment);
		}
		if (introFragment != null) {
			getSupportFragmentManager().putFragment(outState, "ShowDetailActivity.tutorial",
			        introFragment);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show_detail2;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back is consumed or passed on depending on the detail page's pull state
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
		        && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (detailFragment.getPullState()) {
			case 258:
				detailFragment.setNeedsRefresh(true);
				detailFragment.setPullState(257);
				introFragment.hide();
				introFragment.reset();
				return true;
			case 259:
				return true;
			case 260:
				detailFragment.onBackPressedInternal();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setOpusList(List<DramaOpus> opus) {
		// Appends to the existing list rather than replacing it.
		episodes.addAll(opus);
	}

	@Override
	public boolean isOpusListEmpty() {
		return episodes.isEmpty();
	}

	@Override
	public void showTitle(String title) {
		this.pageTitle = title;
	}

	@Override
	public void setShareText(String share) {
		// The share text is stored in pageSubtitle.
		this.pageSubtitle = share;
	}

	@Override
	public void setBuyText(String buy) {
		this.pageDescription = buy;
	}

	public void setDrama(Drama drama) {
		this.drama = drama;
	}

	/**
	 * Logs under the same event id that onDestroy passes to endEvent, so the two calls belong
	 * together.
	 */
	public void logDetailEvent(Map<String, String> datas) {
		StatisticsUtil.logEvent(this, "Drama_ViewDramaDetail", datas,
		        "Drama_ViewDramaDetail");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatisticsUtil.endEvent(this,
		        "Drama_ViewDramaDetail", "Drama_ViewDramaDetail");
	}
}
