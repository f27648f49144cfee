package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Order;

import java.util.Map;

/**
 * Pickup passwords of an order, one line per entry of Order.checkPasswords. The order comes in
 * the arguments under "order".
 */
public class CheckPasswordFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_check_password;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		Order order = getArguments() == null ? null : (Order) getArguments().getSerializable("order");
		if (order == null || order.checkPasswords == null) {
			return rootView;
		}
		LinearLayout passwordLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_password);
		for (Map.Entry<String, String> entry : order.checkPasswords.entrySet()) {
			TextView lineText = new TextView(getActivity());
			lineText.setTextAppearance(getActivity(), R.style.Uc6aRowText);
			lineText.setPadding(0, 6, 0, 6);
			lineText.setText(entry.getKey() + ": " + entry.getValue());
			lineText.setTextIsSelectable(true);
			passwordLayout.addView(lineText);
		}
		return rootView;
	}
}
