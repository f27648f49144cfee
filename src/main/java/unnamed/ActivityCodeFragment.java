/*
 * Shows a paged list of SpCode entries fetched through CashApi, with pull-down to reload from the
 * start and pull-up to append the next page. Each request ends in onGetSpCodeSuccess or
 * onGetSpCodeFailed. On success, showResult appends to the shared codes list, which
 * ActivityCodeAdapter renders row by row. A tab label in the host activity shows the running
 * total, and tapping a row opens a dialog with that code's remark and description.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.model.pay.SpCode;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityCodeFragment extends BaseFragment implements CashApi.GetSpCodeListener {
	private CommonLoadView loadView;
	private PullToRefreshListView listView;
	private LayoutInflater inflater;
	private ActivityCodeAdapter adapter;
	private TextView titleCountText;
	/**
	 * True only between a pull-down and the next non-empty result; while set, loadData asks for
	 * offset "0" instead of the current list size.
	 */
	private boolean refreshFromStart;
	/**
	 * Single backing list for the adapter, the click handler and the paging offset; it is created
	 * in onCreateView, so every use depends on that having run first.
	 */
	private List<SpCode> codes;
	private TextView tipText;
	private AlertDialog.Builder dialogBuilder;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user_act_key;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		this.inflater = inflater;
		// Looked up in the activity, not in rootView, because the count label sits on the host's
		// tab strip.
		titleCountText = (TextView) getActivity().findViewById(
				R.id.tab_indicator_3);
		loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				loadData();
			}
		});

		// Must exist before the first loadData below, since loadData reads codes.size() for the
		// offset.
		codes = new ArrayList<SpCode>();

		tipText = (TextView) loadView.findViewById(R.id.tip_text);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.card_list_act);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Order matters: clearing before loadData makes the list empty on screen at once,
				// and the flag forces offset "0" even though the size is now 0 anyway.
				refreshFromStart = true;
				codes.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
		adapter = new ActivityCodeAdapter();
		listView.setAdapter(adapter);

		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The builder is built once and reused; each click only swaps the message
						// before show() builds and displays a fresh dialog.
						if (dialogBuilder == null) {
							dialogBuilder = new AlertDialog.Builder(
									getActivity());
							dialogBuilder.setIcon(
									android.R.drawable.ic_dialog_info)
									.setTitle("提示")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}).create();
						}
						// the list's first row is the pull-to-refresh header
						final SpCode code = codes.get(position - 1);
						// Rows with no remark do nothing on tap, even if a description exists.
						if (code != null && StringUtil.isNotEmpty(code.remark)) {
							dialogBuilder.setMessage(code.remark + "\n"
									+ code.description);
							dialogBuilder.show();
						}
					}
				});

		loadData();
		return rootView;
	}

	/**
	 * Requests pages of up to 100 codes, with the offset passed as a string; for example, with 100
	 * codes already loaded, a pull-up asks for offset "100", count "100".
	 */
	private void loadData() {
		if (refreshFromStart) {
			CashApi.getSpCodeList(null, "0", "100", this);
		} else {
			CashApi.getSpCodeList(null, codes.size() + "", "100", this);
		}
	}

	/**
	 * Appends one page, refreshes the count label and the list, and stops the pull spinner in
	 * every case.
	 */
	private void showResult(SpCodeListResult spCodeListResult) {
		loadView.loadSuccess();
		listView.onRefreshComplete();
		// An empty or null page shows the no-data state only when nothing is loaded yet; if rows
		// already exist they stay and refreshFromStart is left as it was.
		if (spCodeListResult != null && spCodeListResult.spCodes.size() > 0) {
			loadView.loadSuccess();
			refreshFromStart = false;
			codes.addAll(spCodeListResult.spCodes);
			titleCountText.setText("活动码    " + codes.size());
			adapter.notifyDataSetChanged();
		} else if (codes.size() <= 0) {
			loadView.noData();
		}
	}

	/**
	 * Reads directly from codes; getItem and getItemId return fixed values, so clicks index codes
	 * themselves.
	 */
	class ActivityCodeAdapter extends BaseAdapter {
		private ActivityCodeViewHolder holder;

		@Override
		public int getCount() {
			return codes != null ? codes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled, so each call resets visibility, icon and label rather than
			// trusting what the recycled row showed before.
			SpCode code = codes.get(position);
			if (convertView != null) {
				holder = (ActivityCodeViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.pay_bill_item, null);

				holder = new ActivityCodeViewHolder();
				holder.cardNoText = (TextView) convertView
						.findViewById(R.id.cardno_text);
				holder.cardFromText = (TextView) convertView
						.findViewById(R.id.cardfrom_text);
				holder.cardToText = (TextView) convertView
						.findViewById(R.id.cardto_text);
				holder.specialLayout = convertView
						.findViewById(R.id.speciall);
				holder.commonLayout = convertView
						.findViewById(R.id.commonll);

				convertView.setTag(holder);
			}
			convertView.findViewById(R.id.selector).setVisibility(
					View.INVISIBLE);
			holder.cardNoText.setText("票券号 : " + code.pass);
			holder.cardFromText.setText("有效期 : "
					+ formatTime(code.timefrom));
			holder.cardToText.setText(formatTime(code.timeto));
			holder.specialLayout.setVisibility(View.VISIBLE);

			convertView.findViewById(R.id.cardimg).setVisibility(
					View.VISIBLE);
			ImageView cardImg = (ImageView) convertView
					.findViewById(R.id.cardimg);
			cardImg.setImageResource(R.drawable.icon_activitycode);

			((TextView) holder.specialLayout
					.findViewById(R.id.cardtype)).setText("活动码");
			return convertView;
		}

		class ActivityCodeViewHolder {
			TextView cardNoText;
			TextView cardFromText;
			TextView cardToText;
			View specialLayout;
			View commonLayout;
		}
	};

	/**
	 * Turns '-' into '/' and, when there are at least two colons, drops the last ":part"; "a-b
	 * 10:20:30" becomes "a/b 10:20", while "10:20" stays as is, and input that
	 * StringUtil.isNotEmpty rejects yields an empty string.
	 */
	static public String formatTime(String time) {
		String t = "";
		if (StringUtil.isNotEmpty(time)) {
			time = time.replaceAll("-", "/");
			t = time;
			if (time.split(":").length > 2) {
				t = time.substring(0, time.lastIndexOf(":"));
			}
		}
		return t;
	}

	@Override
	public void onGetSpCodeStart() {

	}

	@Override
	public void onGetSpCodeSuccess(SpCodeListResult result) {
		showResult(result);
	}

	@Override
	public void onGetSpCodeFailed(String errorMsg) {
		// Stops the spinner and shows the failure view, whose retry calls loadData again with the
		// current offset.
		listView.onRefreshComplete();
		loadView.loadFail();
	}
}
