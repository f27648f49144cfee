/*
 * Hosts the tutorial screens in one container. It starts with a DownloadCallbacks fragment and
 * switches to a TutorialFragment card view once setTutorialData receives a non-empty list. The
 * mode field tracks which view is active, so the back key goes to the card fragment first: CARDS
 * resets it, LIST switches it back, and NONE falls through to default handling. Both fragments are
 * saved under fixed keys and recovered on recreation, so the fields point at the restored
 * instances instead of new ones.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.FragmentTransaction;
import unnamed.DownloadCallbacks;
import unnamed.DramaOpus;
import unnamed.TutorialFragment;

public class UserTutorialActivity extends SlidingClosableActivity {

	private List<DramaOpus> tutorials = new ArrayList<DramaOpus>();
	private TutorialFragment cardFragment;
	private DownloadCallbacks myTutorialFragment;
	private String tutorialFileName;

	/**
	 * NONE covers the download list and CARDS the card view. LIST is only ever set from outside,
	 * through setMode.
	 */
	public static enum TutorialMode {
		NONE, LIST, CARDS
	}
	private TutorialMode mode = TutorialMode.NONE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		// On recreation the fragment manager restores the fragments itself, so only the field
		// references are recovered here. mode starts again at NONE.
		if (savedInstanceState != null) {
			Fragment cart = getSupportFragmentManager().getFragment(savedInstanceState, "cart");
			Fragment mytutorial = getSupportFragmentManager().getFragment(savedInstanceState, "mytutorial");
			if (cart instanceof TutorialFragment) {
				cardFragment = (TutorialFragment) cart;
			}
			if (mytutorial instanceof DownloadCallbacks) {
				myTutorialFragment = (DownloadCallbacks) mytutorial;
			}
		} else {
			switchFragment(CMD_MYTUTORIAL);
		}
	}

	private final static int CMD_MYTUTORIAL = 0x201;
	private final static int CMD_CARDS = 0x202;

	/**
	 * Each case reuses the field if it is set, else a fragment found by its tag, else a new
	 * instance, so a fragment already in the manager is not duplicated. Only the card switch is
	 * added to the back stack, so popping it returns to the list fragment.
	 */
	private void switchFragment(int what) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (what) {
			case CMD_CARDS:
				if (cardFragment == null) {
					final Fragment findFragment = getSupportFragmentManager().findFragmentByTag("card_tag");
					if (findFragment != null && findFragment instanceof TutorialFragment) {
						cardFragment = (TutorialFragment) findFragment;
					} else {
						cardFragment = TutorialFragment.newInstance(tutorials, true, tutorialFileName);
					}
				}
				mode = TutorialMode.CARDS;
				transaction.replace(R.id.tutorial_container, cardFragment, "card_tag");
				transaction.addToBackStack(null);
				break;
			case CMD_MYTUTORIAL:
				if (myTutorialFragment == null) {
					final Fragment findFragment = getSupportFragmentManager().findFragmentByTag("mytutorial_tag");
					if (findFragment != null && findFragment instanceof DownloadCallbacks) {
						myTutorialFragment = (DownloadCallbacks) findFragment;
					} else {
						myTutorialFragment = DownloadCallbacks.newInstance();
					}
				}
				mode = TutorialMode.NONE;
				transaction.replace(R.id.tutorial_container, myTutorialFragment, "mytutorial_tag");
				break;
		}
		transaction.commit();
	}

	public void setTutorialData(List<DramaOpus> tutorials, String tutorialFileName) {
		// An empty list shows a toast and leaves the current fragment and data unchanged. An
		// existing card fragment is handed the new list directly, because newInstance applies only
		// when a fragment is first created.
		if (tutorials.size() == 0) {
			AppToast.ShowToast("找不到指定的离线文件,\n请删除本导览后重新下载");
		} else {
			this.tutorials = tutorials;
			if (cardFragment != null) {
				cardFragment.setTutorials(this.tutorials);
			}
			this.tutorialFileName = tutorialFileName;
			switchFragment(CMD_CARDS);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment needs the fragment attached to a manager, so the getFragmentManager() null
		// check skips detached ones. The keys "cart" and "mytutorial" must match the ones read in
		// onCreate.
		if (cardFragment != null && cardFragment.getFragmentManager() != null) {
			getSupportFragmentManager().putFragment(outState, "cart", cardFragment);
		}
		if (myTutorialFragment != null && myTutorialFragment.getFragmentManager() != null) {
			getSupportFragmentManager().putFragment(outState, "mytutorial", myTutorialFragment);
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_tutorial;
	}

	public void setMode(TutorialMode mode) {
		this.mode = mode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is intercepted. In CARDS it resets the cards and
		// returns false without calling super, so the default back handling is skipped for this
		// press. In LIST it calls switchMode(1, false) and returns true, which consumes the press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (mode) {
					case CARDS:
						cardFragment.reset();
						mode = TutorialMode.NONE;
						return false;
					case LIST:
						cardFragment.switchMode(1, false);
						return true;
					case NONE:
					default:
						break;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
