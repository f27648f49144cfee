/*
 * Shows the seats the user has picked, each with a colour icon, area name, row-and-seat text,
 * price and a remove icon. setSeats copies the given list's entries into the adapter's own list
 * and redraws. Later changes to the caller's list therefore do not appear until setSeats is called
 * again. Tapping a row's remove icon reports that row's position to the OnSeatRemoveListener; the
 * adapter does not drop the seat itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.SeatInfo;
import com.alteria.views.SeatTypeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的座位
 */
public class SelectedSeatAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is zero until setSeats is called.
     */
    private List<SeatInfo> seats = new ArrayList<SeatInfo>();
    
    public SelectedSeatAdapter(Context context) {
        this.context = context;
    }
    
    public void setSeats(List<SeatInfo> seats) {
        // Clearing first makes each call a full replacement; the argument must not be null, since
        // addAll would throw.
        this.seats.clear();
        this.seats.addAll(seats);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return seats.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; any other out-of-range position still throws
        // from get.
        return seats.size() == 0 ? null : seats.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.selected_seat_info_item, parent, false);
            holder = new ViewHolder();
            holder.seatView = (SeatTypeView) view.findViewById(R.id.seat_icon);
            holder.areaView = (TextView) view.findViewById(R.id.seat_area);
            holder.addressView = (TextView) view.findViewById(R.id.seat_address);
            holder.priceView = (TextView) view.findViewById(R.id.seat_price);
            holder.removeIcon = (ImageView) view.findViewById(R.id.seat_remove_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SeatInfo seat = seats.get(position);
        // seat.color is a string parsed as a decimal integer colour; non-numeric text throws
        // NumberFormatException.
        holder.seatView.setPaintColor(Integer.valueOf(seat.color));
        holder.areaView.setText(seat.areaName);
        holder.addressView.setText(seat.seatAdd);
        holder.priceView.setText(seat.price + "元");

        // A new listener is attached on every bind, so the captured position matches the row this
        // recycled view currently shows.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRemove(position);
                }
            }
        });
        
        return view;
    }
    
    private OnSeatRemoveListener listener;
    
    public void setOnSeatRemoveListener(OnSeatRemoveListener listener) {
        this.listener = listener;
    }
    
    public interface OnSeatRemoveListener {
        void onRemove(int position);
    }
    
    class ViewHolder {
        SeatTypeView seatView; // 座位区域类型
        TextView areaView; // 座位区域名
        TextView addressView; // seatAdd返回的 几排几座
        TextView priceView; // 该区域价格
        ImageView removeIcon; // 移除此座位
    }
}
