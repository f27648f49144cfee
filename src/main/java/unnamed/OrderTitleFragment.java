package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Order;
import com.alteria.views.LinearListView;

/**
 * Top section of an order: number, status, order time and the booked plays. The order comes in
 * the arguments under "order".
 */
public class OrderTitleFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Order order = getArguments() == null ? null : (Order) getArguments().getSerializable("order");
		if (order == null) {
			return rootView;
		}
		TextView noText = (TextView) rootView.findViewById(R.id.tv_order_title_no);
		TextView statusText = (TextView) rootView.findViewById(R.id.tv_order_title_status);
		TextView timeText = (TextView) rootView.findViewById(R.id.tv_order_title_time);
		LinearListView itemList = (LinearListView) rootView.findViewById(R.id.lv_order_title_items);

		noText.setText(getString(R.string.uc6a_order_no, StringUtil.nullToEmpty(order.tradeNo)));
		statusText.setText(statusText(order.status));
		if (StringUtil.isNotEmpty(order.addTime)) {
			timeText.setText(getString(R.string.uc6a_order_time,
					DateFormatUtil.convert(order.addTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm")));
		}
		itemList.setmAdapter(new OrderDetailAdapter(getActivity(), order, null));
		return rootView;
	}

	private int statusText(String status) {
		if ("new".equalsIgnoreCase(status)) {
			return R.string.uc6a_order_status_new;
		} else if ("paid".equalsIgnoreCase(status)) {
			return R.string.uc6a_order_status_paid;
		} else if ("success".equalsIgnoreCase(status)) {
			return R.string.uc6a_order_status_success;
		} else if ("refund".equalsIgnoreCase(status)) {
			return R.string.uc6a_order_status_refund;
		}
		return R.string.uc6a_order_status_other;
	}
}
