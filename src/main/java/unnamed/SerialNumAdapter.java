/*
 * Lists serial numbers. Each row shows the same dpName text above a labelled serial number.
 * getItem and getView both read through getSerialNum, which indexes the list directly.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;

import java.util.List;

/**
 * 序列号列表adapter
 */
public class SerialNumAdapter extends BaseAdapter {
	private Context context;
	private List<String> serialNums;
	private String dpName;
	
	
	@Override
	public Object getItem(int position) {
		return getSerialNum(position);
	}

	/** 构造方法 */
	public SerialNumAdapter(Context context, List<String> serialNums, String dpName) {
		this.context = context;
		this.serialNums = serialNums;
		this.dpName = dpName;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return serialNums == null ? 0 : serialNums.size();
	}

	/** 根据position 取序列号 */
	public String getSerialNum(int position) {
		return serialNums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reserve_serialnum_item, null);
			holder = new ViewHolder();
			holder.dpNameView = (TextView) convertView.findViewById(R.id.serial_num_tv_dpname);
			holder.serialNumView = (TextView) convertView.findViewById(R.id.serial_num_tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row repeats the single dpName given to the constructor.
		holder.dpNameView.setText(dpName);
		// For a serial "A123", the row shows the fixed label followed by a space and "A123".
		String serialNum = "序列号： " + getSerialNum(position);
		holder.serialNumView.setText(serialNum);

		return convertView;
	}

	class ViewHolder {
		TextView dpNameView;
		TextView serialNumView; // 序列号
	}
}
