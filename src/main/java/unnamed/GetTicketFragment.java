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
 * Delivery section of an order sent by express: recipient, mobile, address, carrier with tracking
 * number, and the tracking entries. The order comes in the arguments under "order".
 */
public class GetTicketFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_get_ticket;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Order order = getArguments() == null ? null : (Order) getArguments().getSerializable("order");
		if (order == null) {
			return rootView;
		}
		TextView receiverText = (TextView) rootView.findViewById(R.id.tv_get_ticket_receiver);
		TextView mobileText = (TextView) rootView.findViewById(R.id.tv_get_ticket_mobile);
		TextView addressText = (TextView) rootView.findViewById(R.id.tv_get_ticket_address);
		TextView expressText = (TextView) rootView.findViewById(R.id.tv_get_ticket_express);
		LinearListView expressList = (LinearListView) rootView.findViewById(R.id.lv_get_ticket_express);

		receiverText.setText(getString(R.string.uc6a_order_receiver, StringUtil.nullToEmpty(order.expressPeople)));
		mobileText.setText(getString(R.string.uc6a_order_mobile, StringUtil.nullToEmpty(order.expressMobile)));
		addressText.setText(getString(R.string.uc6a_order_address, StringUtil.nullToEmpty(order.expressAddress)));
		if (StringUtil.isNotEmpty(order.expressType) || StringUtil.isNotEmpty(order.expressnote)) {
			expressText.setText(StringUtil.nullToEmpty(order.expressType) + " " + StringUtil.nullToEmpty(order.expressnote));
		} else {
			expressText.setVisibility(View.GONE);
		}
		if (order.expresses != null && order.expresses.size() > 0) {
			expressList.setmAdapter(new ExpressAdapter(getActivity(), order.expresses));
		} else {
			expressList.setVisibility(View.GONE);
		}
		return rootView;
	}
}
