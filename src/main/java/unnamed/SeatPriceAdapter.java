/*
 * Lists seat price categories. Each row paints the category colour in a RectSeatTypeView and shows
 * its price text. A price of -1 marks a category that cannot be chosen, and its row shows fixed
 * text instead of an amount.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Price;
import com.alteria.views.RectSeatTypeView;

import java.util.List;

/**
 * 价格列表适配器
 *
 */
public class SeatPriceAdapter extends BaseAdapter {
	private Context context;
	private List<Price> prices;

	/** 构造方法 */
	public SeatPriceAdapter(Context context, List<Price> prices) {
		this.context = context;
		this.prices = prices;
	}

	@Override
	public int getCount() {
		return prices == null ? 0 : prices.size();
	}

	@Override
	public Object getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and false keeps the item layout's own layout params
			// without attaching the row yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.seat_type_item, parent,false);

            holder.seatTypeView = (RectSeatTypeView) convertView
                    .findViewById(R.id.seat_type_view);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.priceRemarkView = (TextView) convertView.findViewById(R.id.tv_price_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches paint the category colour and only the text differs: price 180 shows
		// "180元", while -1 shows the fixed not-selectable text.
		if(prices.get(position).price == -1) {
            holder.seatTypeView.setPaintColor(prices.get(position).color);
            holder.priceView.setText("不可选");
        } else {
            holder.seatTypeView.setPaintColor(prices.get(position).color);
            holder.priceView.setText(prices.get(position).price + "元");
        }

		return convertView;
	}

	class ViewHolder {
        RectSeatTypeView seatTypeView;
		TextView priceView; // 价格
		TextView priceRemarkView; // 价格描述
	}

}
