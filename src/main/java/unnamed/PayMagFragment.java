package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.R;
import com.alteria.model.Order;
import com.alteria.views.LinearListView;

/**
 * Payment section of an order: one row per pay item from Order.getPayInfos. The order comes in
 * the arguments under "order".
 */
public class PayMagFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_pay_mag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Order order = getArguments() == null ? null : (Order) getArguments().getSerializable("order");
		if (order != null) {
			LinearListView payInfoList = (LinearListView) rootView.findViewById(R.id.lv_order_pay_info);
			payInfoList.setmAdapter(new PayInfoAdapter(getActivity(), order.getPayInfos()));
		}
		return rootView;
	}
}
