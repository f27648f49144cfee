package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.views.LoadingDialog;

import java.util.Map;

/**
 * Base of the app's fragments: {@link #onCreateView} inflates {@link #getLayoutId()} when a
 * subclass gives one; holds a loading dialog and the statistics helpers.
 */
public class BaseFragment extends Fragment {

	private LoadingDialog mLoadingDialog;

	/** @return the layout of this fragment, or 0 when the subclass builds its own view */
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getLayoutId() != 0) {
			return inflater.inflate(getLayoutId(), container, false);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void showLoadingDialog(String message) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.show();
		mLoadingDialog.setText(message);
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showLoading(String message) {
		showLoadingDialog(message);
	}

	public void hideLoading() {
		dismissLoadingDialog();
	}

	protected void trackEvent(Activity activity, String eventId) {
		StatisticsUtil.trackEvent(activity, eventId);
	}

	protected void trackEvent(Activity activity, String eventId, Map<String, String> params) {
		StatisticsUtil.onEvent(activity, eventId, params);
	}

	protected void logEvent(Activity activity, String eventId, Map<String, String> params) {
		StatisticsUtil.onEvent(activity, eventId, params);
	}

	@Override
	public void onDestroyView() {
		dismissLoadingDialog();
		super.onDestroyView();
	}
}
