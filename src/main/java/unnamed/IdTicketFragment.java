package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Order;

/**
 * Pickup section of an order collected with an ID card: the order's mobile and how to collect.
 * The order comes in the arguments under "order".
 */
public class IdTicketFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_id_ticket;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Order order = getArguments() == null ? null : (Order) getArguments().getSerializable("order");
		if (order != null) {
			TextView mobileText = (TextView) rootView.findViewById(R.id.tv_id_ticket_mobile);
			mobileText.setText(getString(R.string.uc6a_order_mobile, StringUtil.nullToEmpty(order.mobile)));
		}
		return rootView;
	}
}
