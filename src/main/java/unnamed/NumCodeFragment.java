package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.R;
import com.alteria.model.NumCode;
import com.alteria.views.LinearListView;

import java.util.List;

/**
 * E-ticket codes of an order. The codes come in the arguments under "num_code_list".
 */
public class NumCodeFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_num_code;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		List<NumCode> numCodes = getArguments() == null ? null
				: (List<NumCode>) getArguments().getSerializable("num_code_list");
		if (numCodes != null) {
			LinearListView codeList = (LinearListView) rootView.findViewById(R.id.lv_num_code);
			codeList.setmAdapter(new ETicketAdapter(getActivity(), numCodes));
		}
		return rootView;
	}
}
