package com.alteria.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alteria.R;
import com.alteria.views.BigImagePreviewWrapper;
import com.alteria.views.BigImagViewPreview;
import com.alteria.views.LoadingDialog;

import java.util.HashMap;

import unnamed.StatisticsUtil;

/**
 * Base of the app's activities: {@link #doInOnCreate()} runs before the content is set (window
 * features go there), then the view from {@link #getContentLayout()} (by default the layout
 * {@link #getContentView()}) becomes the content. Also holds the loading dialog, message dialogs
 * and the Umeng event helpers the screens share.
 */
public abstract class BaseActivity extends FragmentActivity {

	private LoadingDialog mLoadingDialog;
	private boolean mFinished;
	private BigImagePreviewWrapper mBigImagePreviewWrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doInOnCreate();
		setContentView(getContentLayout());
	}

	/** Called before the content view is set; subclasses request window features here. */
	protected void doInOnCreate() {
	}

	/** @return the layout resource id of this activity's content; 0 when a subclass builds its own */
	protected int getContentView() {
		return 0;
	}

	/** @return the view set as content; by default the inflated {@link #getContentView()} */
	protected View getContentLayout() {
		return getLayoutInflater().inflate(getContentView(), null);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			if (on) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			} else {
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			}
			win.setAttributes(winParams);
		}
	}

	public void showLoadingDialog(String message) {
		if (isFinished()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.show();
		mLoadingDialog.setText(message);
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** Shows a message with a single ok button. */
	public void showDialog(String message) {
		if (isFinished()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}

	/** Shows a short toast with the given string. */
	public void tip(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** @return true once the activity is finishing or destroyed */
	public boolean isFinished() {
		return mFinished || isFinishing();
	}

	/** @return the system status bar's height in pixels */
	public int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/** @return the height of the app's action bar in pixels */
	public int getActionBarHeight() {
		return getResources().getDimensionPixelSize(R.dimen.actionbar_height);
	}

	/** @return the height of the poster header that MoviePosterListView lays out first */
	public int getMovieHeaderHeight() {
		return getResources().getDimensionPixelSize(R.dimen.movie_header_height);
	}

	public void doUmengCustomEvent(String eventId) {
		StatisticsUtil.trackEvent(this, eventId);
	}

	public void doUmengCustomEvent(String eventId, HashMap<String, String> params) {
		StatisticsUtil.onEvent(this, eventId, params);
	}

	public void doUmengCustomEvent(String eventId, String label) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("label", label);
		StatisticsUtil.onEvent(this, eventId, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}

	/** Adds the full-screen image preview to this activity's content (once) and returns it. */
	public BigImagViewPreview setupBigImagePreview() {
		if (mBigImagePreviewWrapper == null) {
			mBigImagePreviewWrapper = new BigImagePreviewWrapper(this);
			mBigImagePreviewWrapper.installPreview();
		}
		return mBigImagePreviewWrapper.setup();
	}

	@Override
	protected void onDestroy() {
		mFinished = true;
		dismissLoadingDialog();
		super.onDestroy();
	}
}
