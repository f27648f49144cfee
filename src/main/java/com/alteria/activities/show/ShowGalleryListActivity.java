/*
 * Shows an album of pictures passed in through the Intent as a scrolling poster list, with a
 * header poster view placed at the top. Tapping a picture opens ShowBigGalleryListActivity at that
 * picture's index, passing the list along and forwarding the optional share text. onCreate must
 * read the extras before initViews runs, because initViews checks the list to decide whether to
 * fill the view at all.
 */
package com.alteria.activities.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Picture;
import com.alteria.views.MoviePosterListView;
import com.alteria.views.PhotoListBase;

import java.util.ArrayList;

public class ShowGalleryListActivity extends SlidingClosableActivity implements
		View.OnClickListener, PhotoListBase.OnChildClickListener {
	private PinkActionBar actionBar;
	private MoviePosterListView posterList;
	private ImageView topPoster;
	/**
	 * The empty list here is replaced in onCreate by the "gallery_list" extra, which can be null
	 * if the extra is missing; initViews guards for that.
	 */
	private ArrayList<Picture> pictures = new ArrayList<Picture>();
	private String shareDrama;

	@Override
	protected int getContentView() {
		return R.layout.activity_show_gallery_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The unchecked cast assumes the sender put an ArrayList of Picture under "gallery_list".
		pictures = (ArrayList<Picture>) getIntent().getSerializableExtra(
				"gallery_list");
		shareDrama = getIntent().getStringExtra("share_drama");
		initViews();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.gallery_list_actionbar);
		actionBar.setTitle(R.string.album);

		posterList = (MoviePosterListView) findViewById(R.id.gallery_list_gallery_content);

		View layout = LayoutInflater.from(this).inflate(
				R.layout.show_detail_top_poster, null);
		topPoster = (ImageView) layout
				.findViewById(R.id.iv_show_detail_top_poster);
		topPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The header layout is added before the pictures, so it stays first in the list.
		posterList.addView(layout);
		if (pictures != null && pictures.size() > 0) {
			posterList.addChildView(pictures);
			// The first image load is posted to the view's message queue, so it runs on the UI
			// thread no sooner than 500 ms later.
			posterList.postDelayed(new Runnable() {

				@Override
				public void run() {
					posterList.firstloadPicture();

				}
			}, 500);
			// The click listener is only set when there are pictures, so an empty album has
			// nothing that opens the large gallery.
			posterList.setItemClickListener(this);
		}

		initActionBar();
	}

	private void initActionBar() {
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void OnItemClickListener(ImageView iv, ArrayList<Picture> pictures,
			int position) {
		// The list from the callback is passed on, and position indexes into it; for example, the
		// third tile opens the big gallery at index 2.
		Intent intent = new Intent(this, ShowBigGalleryListActivity.class);
		intent.putExtra("gallery_list", pictures);
		intent.putExtra("gallery_list_position", position);
		if (shareDrama != null)
			intent.putExtra("share_drama", shareDrama);
		startActivity(intent);
	}
}
