/*
 * Shows tickets as list rows with a checkbox image and lets the user pick tickets by serial
 * number. The caller's serial list is stored by reference and changed in place on each click.
 * selectedDpid is taken from the first ticket picked and cleared when the last one is removed.
 * After each click the optional listener gets the row position, then every row is redrawn so rows
 * with a different dpid appear disabled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Ticket;

import java.util.List;

public class ReserveTicketAdapter extends BaseAdapter {
	/**
	 * Fixed at construction; when false the reserve time line is hidden in every row.
	 */
	private boolean showReserveTime = false;

	private Context context;
	private List<Ticket> tickets;
	/**
	 * Starts null; null or empty means no dpid restricts the rows.
	 */
	private String selectedDpid;
	private OnTicketCheckedListener listener;
	private List<String> selectedSerials;

	public ReserveTicketAdapter(Context context, List<Ticket> tickets, List<String> selectedSerials, OnTicketCheckedListener listener,
			boolean showReserveTime) {
		this.context = context;
		this.tickets = tickets;
		this.selectedSerials = selectedSerials;
		this.listener = listener;
		this.showReserveTime = showReserveTime;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return tickets == null ? 0 : tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return getTicket(position);
	}

	public Ticket getTicket(int postion) {
		return tickets.get(postion);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ticket_item, null);
			holder = new ViewHolder();
			holder.checkBox = (ImageView) convertView.findViewById(R.id.ticket_item_iv_select);
			holder.dpName = (TextView) convertView.findViewById(R.id.ticket_item_tv_dpname);
			holder.serialNumText= (TextView) convertView.findViewById(R.id.ticket_item_tv_serialNum);
			holder.priceText = (TextView) convertView.findViewById(R.id.ticket_item_tv_price);
			holder.reserveTimeText = (TextView) convertView.findViewById(R.id.ticket_item_tv_reserve_time);

			// The holder is kept in the tag so recycled rows skip the lookups; the click handler
			// also reads it back from here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dpName.setText(getTicket(position).dpname);
		holder.serialNumText.setText("序列号：" + getTicket(position).serialNum);
		holder.priceText.setText("票价：" + getTicket(position).price);
		if (showReserveTime) {
			holder.reserveTimeText.setVisibility(View.VISIBLE);
			holder.reserveTimeText.setText("已预约时间："+getTicket(position).reserveTime);
		} else {
			holder.reserveTimeText.setVisibility(View.GONE);
		}

		// Three cases: no dpid chosen shows every row enabled and unchecked; a matching dpid shows
		// enabled with the check taken from the selection; any other dpid shows disabled with the
		// plain checkbox image.
		if(StringUtil.isNotEmpty(selectedDpid)){
			if(selectedDpid.equals(getTicket(position).dpid)){
				convertView.setEnabled(true);
				holder.dpName.setTextColor(Color.BLACK);
				if(selectedSerials.contains(getTicket(position).serialNum)){
					holder.checkBox.setImageResource(R.drawable.checkbox_on);
				}else{
					holder.checkBox.setImageResource(R.drawable.checkbox_off);
				}
			}else{
				convertView.setEnabled(false);
				holder.dpName.setTextColor(context.getResources().getColor(R.color.titleB));
				holder.checkBox.setImageResource(R.drawable.checkbox);
			}
		}else{
			convertView.setEnabled(true);
			holder.dpName.setTextColor(context.getResources().getColor(R.color.titleB));
			holder.checkBox.setImageResource(R.drawable.checkbox_off);
		}
		
		// Each bind sets a fresh listener that captures this position, replacing the one left on a
		// recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder)v.getTag();
				ImageView checkBox = holder.checkBox;
				if(selectedSerials.contains(getTicket(position).serialNum)){
					checkBox.setImageResource (R.drawable.checkbox_off);
					selectedSerials.remove(getTicket(position).serialNum);
					if(selectedSerials.size() == 0){
						selectedDpid = "";
					}
				}else{
					checkBox.setImageResource (R.drawable.checkbox_on);
					// With nothing selected, picking a ticket whose dpid is "A" sets selectedDpid
					// to "A"; the size check must come before the add, or it would never see zero.
					if(selectedSerials.size() == 0){
						selectedDpid = getTicket(position).dpid;
					}
					selectedSerials.add(getTicket(position).serialNum);
				}
				
				if (listener != null) {
					listener.onTicketChecked(position);
				}
				
				// Redraws all rows so their enabled state follows the changed selectedDpid.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Called after the selection has changed, with the clicked row's position.
	 */
	public interface OnTicketCheckedListener {
		public void onTicketChecked(int postion);
	}

	class ViewHolder {
		ImageView checkBox;
		TextView dpName;
		TextView serialNumText;
		TextView priceText;
		TextView reserveTimeText;
	}

}
