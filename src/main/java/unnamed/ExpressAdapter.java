/*
 * Renders delivery tracking steps as a vertical timeline, highlighting the first entry and
 * trimming the outer margins of the first and last rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Order.Express;

import java.util.List;

public class ExpressAdapter extends BaseAdapter {

	private Context context;
	private List<Express> expresses;

	public ExpressAdapter(Context context, List<Express> expresses) {
		this.context = context;
		this.expresses = expresses;
	}

	@Override
	public int getCount() {
		return expresses == null ? 0 : expresses.size();
	}

	@Override
	public Object getItem(int position) {
		return getExpress(position);
	}

	public Express getExpress(int position) {
		return expresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every row instead of reusing convertView, so the per-row
		// margin and color changes below never carry over to other rows.
		View view = LayoutInflater.from(context).inflate(R.layout.order_express_item, parent, false);
		ImageView iconImage = (ImageView) view.findViewById(R.id.iv_express_item);
		TextView locationText = (TextView) view.findViewById(R.id.tv_express_item_location);
		TextView timeText = (TextView) view.findViewById(R.id.tv_express_item_time);
		View expressLayout = view.findViewById(R.id.ll_express_item);
		// The first step gets the highlight dot, no top margin and the accent text color; a
		// one-item list also gets the last-row change below.
		if (0 == position) {
			iconImage.setImageResource(R.drawable.icon_point1);
			// The cast assumes the express item layout sits inside a LinearLayout; any other
			// parent type fails with ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) expressLayout.getLayoutParams();
			lp.topMargin = 0;
			locationText.setTextColor(context.getResources().getColor(R.color.tutorial_map));
			timeText.setTextColor(context.getResources().getColor(R.color.tutorial_map));
			expressLayout.setLayoutParams(lp);
		} else {
			iconImage.setImageResource(R.drawable.icon_point2);
		}
		locationText.setText(getExpress(position).expressNote);
		timeText.setText(getExpress(position).expressTime);
		
		
		if(position == getCount()-1){//最后一条没底部边距
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) expressLayout.getLayoutParams();
			lp.bottomMargin = 0;
			expressLayout.setLayoutParams(lp);
		}
		return view;
	}
}
