/*
 * Shows a star's profile page: a header with text fields, then five sections (recent dramas,
 * styles, short comments, long comments and other stars). Each section is a fragment placed into
 * its own container in activity_star. onCreate binds the views first, then builds the fragments;
 * the style and comment fragments are given the drama field.
 */
package com.alteria.activities.star;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;

import android.support.v4.app.FragmentTransaction;
import unnamed.GediaoFragment;
import unnamed.LongCommentFragment;
import unnamed.OtherStarFragment;
import unnamed.RecentDramaFragment;
import unnamed.ShortCommentFragment;

/**
 * Star Description
 */
public class StarActivity extends SlidingClosableActivity {

	private PinkActionBar actionBar;
	private ImageView headerImage;
	private TextView starName;
	private TextView starBirthday;
	private TextView starCareers;
	private TextView subscribeButton;
	private TextView starDesc;
	private ImageView iconDown;

	/**
	 * These layouts wrap each section, while the fragments go into separate container ids inside
	 * them.
	 */
	private LinearLayout recentDramaLayout;
	private LinearLayout starGediaoLayout;
	private LinearLayout shortWalaLayout;
	private LinearLayout longWalaLayout;
	private LinearLayout otherStarLayout;

	private RecentDramaFragment recentDramaFragment;
	private GediaoFragment starGediaoFragment;
	private ShortCommentFragment shortWalaFragment;
	private LongCommentFragment longWalaFragment;
	private OtherStarFragment otherStarFragment;

	private Drama drama;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		if (savedInstanceState == null) {
			initFragments();
		}
	}

	/**
	 * Delegates to the superclass without change, as do getPinkActionBar and onSaveInstanceState
	 * below.
	 */
	@Override
	protected View onCreateContent() {
		return super.onCreateContent();
	}

	@Override
	protected PinkActionBar getPinkActionBar() {
		return super.getPinkActionBar();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_star;
	}

	private void initViews() {
		// The action bar comes from the base class, not from a view lookup in this layout.
		actionBar = getPinkActionBar();

		headerImage = (ImageView) findViewById(R.id.star_header_img);
		starName = (TextView) findViewById(R.id.star_name);
		starBirthday = (TextView) findViewById(R.id.star_birthday);
		starCareers = (TextView) findViewById(R.id.star_careers);
		subscribeButton = (TextView) findViewById(R.id.star_subscribe);
		starDesc = (TextView) findViewById(R.id.star_desc);
		iconDown = (ImageView) findViewById(R.id.icon_down);

		recentDramaLayout = (LinearLayout) findViewById(R.id.recent_drama);
		starGediaoLayout = (LinearLayout) findViewById(R.id.star_gediao);
		shortWalaLayout = (LinearLayout) findViewById(R.id.short_wala);
		longWalaLayout = (LinearLayout) findViewById(R.id.long_wala);
		otherStarLayout = (LinearLayout) findViewById(R.id.other_star);

	}

	private void initFragments() {
		// Only the style, short comment and long comment fragments take the drama; the recent
		// drama and other star fragments are built without arguments.
		recentDramaFragment = RecentDramaFragment.newInstance();
		starGediaoFragment = GediaoFragment.newInstance(drama);
		shortWalaFragment = ShortCommentFragment.newInstance(drama);
		longWalaFragment = LongCommentFragment.newInstance(drama);
		otherStarFragment = OtherStarFragment.newInstance();
		// One transaction object from the support fragment manager is used for all five sections;
		// each call pairs a container id with its fragment, in page order, and it is committed once.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.recent_drama_container, recentDramaFragment);
		transaction.add(R.id.star_gediao_container, starGediaoFragment);
		transaction.add(R.id.short_wala_container, shortWalaFragment);
		transaction.add(R.id.long_wala_container, longWalaFragment);
		transaction.add(R.id.other_star_container, otherStarFragment).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
