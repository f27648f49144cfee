/*
 * Plays one video full screen from a "url" extra, using a VideoView with a stock MediaController.
 * A loading view spins from start-up until the player reports either prepared, where playback
 * starts and loading succeeds, or an error, where loading fails. A close icon finishes the
 * activity.
 */
package com.alteria.activities.show;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;

public class ShowVideoActivity extends SlidingClosableActivity {
	private VideoView videoView;
	private String url;
	private CommonLoadView loadView;
	private MediaController mediaController;
	private ImageView closeButton;

	@Override
	protected int getContentView() {
		return R.layout.activity_video_player;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The url may be null or blank; initViews only hands it to the VideoView when it is not
		// blank.
		url = getIntent().getStringExtra("url");
		initViews();
		initExtras();
	}

	private void initExtras() {

	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		videoView = (VideoView) findViewById(R.id.videoview);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Loading starts before any source is set, so the spinner covers the whole buffering time
		// until onPrepared or onError.
		loadView.startLoad();
		hideActionBar();
		// The window is stretched to fill the screen in both directions.
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// With a blank URL, no video source is given to the VideoView.
		if (StrUtil.isNotBlank(url))
			videoView.setVideoURI(Uri.parse(url));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				videoView.requestFocus();
				player.start();
				loadView.loadSuccess();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				loadView.loadFail();
				// Returning false reports the error as unhandled, so VideoView also carries on
				// with its own default error handling.
				return false;
			}
		});
	}

	/**
	 * The status bar is drawn in black to match the player screen.
	 */
	@Override
	protected int setStatusBarColor() {
		return R.color.black;
	}
}
