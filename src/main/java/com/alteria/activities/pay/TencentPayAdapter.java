/*
 * Lists Bank entries, one row per bank showing its name, and gives each row a background by its
 * place in the list so the rows read as one grouped block. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.alteria.activities.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.pay.Bank;

import java.util.List;

public class TencentPayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Bank> list;

	public TencentPayAdapter(Context context, List<Bank> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bank bank = (Bank) getItem(position);
		ViewHolder vh;
		if (null == convertView) {
			// Inflated without a parent; the holder is built once per new row and reused whenever
			// the row view is recycled.
			convertView = inflater.inflate(R.layout.pay_item, null);
			vh = new ViewHolder();
			vh.textView = (TextView) convertView.findViewById(R.id.paymethod_text);
			vh.itemLayout = convertView.findViewById(R.id.paymethod_item_layout);
			vh.descView = convertView.findViewById(R.id.paymethod_desc_text);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, so a recycled row never shows the description.
		vh.descView.setVisibility(View.GONE);
		// A lone row gets the full background; otherwise the first row is top, the last bottom,
		// the rest middle. With 3 rows: position 0 top, 1 middle, 2 bottom; with 2 rows: 0 top, 1
		// bottom.
		if (getCount() == 1) {
			vh.itemLayout.setBackgroundResource(R.drawable.more_item_xml);
		} else {
			if (position == 0) {
				vh.itemLayout.setBackgroundResource(R.drawable.more_top_xml);
			} else if (position == getCount() - 1) {
				vh.itemLayout.setBackgroundResource(R.drawable.more_bottom_xml);
			} else {
				vh.itemLayout.setBackgroundResource(R.drawable.more_middle_xml);
			}
		}
		vh.textView.setText(bank.name);
		return convertView;
	}

	/**
	 * Caches the three child views so getView does not repeat findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView textView;
		View itemLayout;
		View descView;
	}
}
