/*
 * Lists the payment breakdown lines of an order as name and value pairs, hiding the divider after
 * the last line and moving the amount of the line named 订单金额 into the separate total field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Order.PayInfo;

import java.util.List;

public class PayInfoAdapter extends BaseAdapter {

	private Context context;
	private List<PayInfo> payInfos;

	public PayInfoAdapter(Context context, List<PayInfo> payInfos) {
		this.context = context;
		this.payInfos = payInfos;
	}

	@Override
	public int getCount() {
		return payInfos == null ? 0 : payInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return getPayInfo(position);
	}

	public PayInfo getPayInfo(int position) {
		return payInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_pay_info_item, parent, false);
		TextView typeText = (TextView) view.findViewById(R.id.pay_type);
		TextView valueText = (TextView) view.findViewById(R.id.pay_value);
		TextView totalText = (TextView) view.findViewById(R.id.tv_pay_total);
		View lineView = view.findViewById(R.id.pay_info_line);
		typeText.setText(getPayInfo(position).payName);
		// The last row drops its divider; a fresh view per row keeps this from reaching other
		// rows.
		if(position==getCount()-1)
			lineView.setVisibility(View.GONE);
		
		valueText.setText(getPayInfo(position).payValue);
		// For the line named 订单金额, the amount goes to the total field and the value field shows
		// only the unit 元.
		if("订单金额".equalsIgnoreCase(getPayInfo(position).payName))
		{
			valueText.setText("元");
			totalText.setText(getPayInfo(position).payValue);
		}
		return view;
	}
}
