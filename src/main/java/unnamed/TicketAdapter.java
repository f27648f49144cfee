/*
 * Lists reservation time slots with start and end times, capacity and reserved count, and lets the
 * user tick one slot at a time. selectedPosition holds the ticked row or -1. A row click flips it
 * and calls notifyDataSetChanged, and getView redraws every checkbox from it. A slot reported as
 * full is drawn on a different background, disabled, with the plain checkbox image and a full
 * notice instead of counts. The listener hears only selections, not clears.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.ReserveTime;

import java.util.List;

/**
 * 场次列表适配器
 *
 */
public class TicketAdapter extends BaseAdapter {

    private Context context;
    private List<ReserveTime> tickets;
    /**
     * -1 means nothing is ticked; at most one row can equal this value.
     */
    private int selectedPosition = -1;
    private OnTicketSelectedListener listener;


    public interface OnTicketSelectedListener {
        void onTicketSelected(int position);
    }

    /**
     * 构造方法
     *
     * @param listener 选中场次时回调
     */
    public TicketAdapter(Context context, List<ReserveTime> tickets,
                         OnTicketSelectedListener listener) {
        this.context = context;
        this.tickets = tickets;
        // listener is called without a null check when a slot is selected, so it must be non-null.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    /** 根据position 获取 场次 */
    public ReserveTime getTicket(int position) {
        return tickets.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ticket_item, null);

            holder = new ViewHolder();
            holder.checkBox = (ImageView) convertView.findViewById(R.id.ticket_item_iv_select);
            holder.timeView = (TextView) convertView.findViewById(R.id.ticket_item_tv_dpname);
            holder.numView = (TextView) convertView.findViewById(R.id.ticket_item_tv_serialNum);
            holder.priceView = (TextView) convertView.findViewById(R.id.ticket_item_tv_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeView.setText(getTicket(position).starttime + " -- "
                + getTicket(position).endtime);
        // A full slot shows totalnum as the reserved count, coloured from index 6 onward. With
        // totalnum 12 the text is 9 characters long, and the span covers the last three: the
        // number and the unit.
        if (getTicket(position).isFullReserve()) {
            String totalNum = "已预约人数：" + getTicket(position).totalnum + "人";
            SpannableString spannableString = new SpannableString(totalNum);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.add_wala_default)),
                    6, totalNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(spannableString);
            holder.numView.setText("预约人数已满");
            holder.numView.setTextColor(Color.BLACK);
            holder.numView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            convertView.setBackgroundResource(R.color.show_bar_select);
            // Disabling the row view marks the full slot as not available in the list.
            convertView.setEnabled(false);

            holder.checkBox.setImageResource(R.drawable.checkbox);

        } else {
            // An open slot shows totalnum as the capacity and reservenum as the reserved count,
            // with the same colour span starting at index 6.
            String totalhaveNum = "可预约人数：" + getTicket(position).totalnum + "人";
            holder.priceView.setText(totalhaveNum);
            String totalNum = "已预约人数：" + getTicket(position).reservenum + "人";
            SpannableString spannableString = new SpannableString(totalNum);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.add_wala_default)),
                    6, totalNum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.numView.setText(spannableString);
            holder.numView.setTextColor(context.getResources().getColor(R.color.titleB));
            holder.numView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            convertView.setBackgroundResource(R.color.white);
            convertView.setEnabled(true);
            // The checkbox tag mirrors the drawn state as a Boolean, which the click handler reads
            // back to decide whether a click selects or clears.
            if (selectedPosition == position) {
                holder.checkBox.setImageResource(R.drawable.checkbox_on);
                holder.checkBox.setTag(true);
            } else {
                holder.checkBox.setImageResource(R.drawable.checkbox_off);
                holder.checkBox.setTag(false);
            }
        }

        // Reattached on every bind so the captured position is this row's current one; the handler
        // finds the holder through the clicked row's tag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ImageView iv = ((ViewHolder) view.getTag()).checkBox;
                boolean isChecked = (Boolean) iv.getTag();
                if (isChecked) {
                    iv.setImageResource(R.drawable.checkbox_off);
                    iv.setTag(false);
                    // 取消选中
                    selectedPosition = -1;
                } else {
                    iv.setImageResource(R.drawable.checkbox_on);
                    iv.setTag(true);

                    // Selecting replaces any earlier choice; the notifyDataSetChanged below then
                    // redraws the old row unticked from selectedPosition.
                    selectedPosition = position;
                    // 回调传出点击事件
                    listener.onTicketSelected(selectedPosition);
                }

                notifyDataSetChanged();

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView checkBox;
        TextView timeView; // 场次时间
        TextView numView; // 已预约人数
        TextView priceView; // 可预约人数
    }
}
