/*
 * Lists electronic tickets, each showing the show name, schedule, price, an optional area and seat
 * line, and the ticket number spaced into groups. An unchecked ticket shows a QR code of its
 * number; a checked ticket shows a used mark instead. Views are recycled through a holder in the
 * tag, so both branches set visibility and image state for every part.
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
import com.alteria.model.NumCode;
import com.google.zxing.WriterException;

import java.util.List;

public class ETicketAdapter extends BaseAdapter {
    private Context context;
    private List<NumCode> tickets;

    public ETicketAdapter(Context context, List<NumCode> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public Object getItem(int i) {
        return getTicket(i);
    }

    /**
     * Typed accessor; getItem and getView both go through it.
     */
    public NumCode getTicket(int index) {
        return tickets.get(index);
    }

    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ETicketHolder holder;
        if (view == null) {
            // Inflated without a parent, so the row's root layout attributes are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.e_ticket_item, null);
            holder = new ETicketHolder();

            holder.titleText = (TextView) view.findViewById(R.id.e_ticket_item_tv_title);
            holder.timeText = (TextView) view.findViewById(R.id.e_ticket_item_tv_time);
            holder.feeText = (TextView) view.findViewById(R.id.e_ticket_item_tv_fee);
            holder.seatText = (TextView) view.findViewById(R.id.e_ticket_item_tv_seat);
            holder.numText = (TextView) view.findViewById(R.id.e_ticket_item_tv_num);
            holder.usedText = (TextView) view.findViewById(R.id.e_ticket_item_tv_used);
            holder.qrCodeImage = (ImageView) view.findViewById(R.id.e_ticket_item_iv_qrcode);

            view.setTag(holder);
        } else {
            holder = (ETicketHolder) view.getTag();
        }

        holder.titleText.setText(getTicket(i).dramaName);
        holder.timeText.setText(getTicket(i).scheduleName);
        // The price has the yuan sign appended as text.
        holder.feeText.setText(getTicket(i).price + "元");
        // The seat line is hidden only when both the area and the seat are empty. Otherwise they
        // are joined with no separator, e.g. area "B" and seat "12" give "B12".
        if (StringUtil.isEmpty(getTicket(i).seat) && StringUtil.isEmpty(getTicket(i).area)) {
            holder.seatText.setVisibility(View.GONE);
        } else {
            holder.seatText.setVisibility(View.VISIBLE);
            holder.seatText.setText(getTicket(i).area + getTicket(i).seat);
        }
        // group the code in blocks of four digits
        holder.numText.setText(getTicket(i).numUuid == null ? null : getTicket(i).numUuid.replaceAll("\\d{4}(?!$)", "$0  "));
        // The image is cleared first so that a recycled row never keeps another ticket's code when
        // the number is empty or encoding fails.
        if (!getTicket(i).isChecked()) {
            holder.numText.setTextColor(Color.BLACK);
            holder.usedText.setVisibility(View.INVISIBLE);
            holder.qrCodeImage.setVisibility(View.VISIBLE);
            holder.qrCodeImage.setImageBitmap(null);
            if (StringUtil.isNotEmpty(getTicket(i).numUuid)) {
            	try {
					// The QR bitmap is built synchronously on every bind.
					holder.qrCodeImage.setImageBitmap(QrCodeUtil.createQrCode(getTicket(i).numUuid));
				} catch (WriterException e) {
					// On an encoding failure the image stays empty and the row still shows.
					e.printStackTrace();
				}
            }
        } else {
            // Checked tickets get the e_ticket_num colour, and the QR view is removed with GONE.
            holder.numText.setTextColor(context.getResources().getColor(R.color.e_ticket_num));
            holder.usedText.setVisibility(View.VISIBLE);
            holder.qrCodeImage.setVisibility(View.GONE);
        }
        return view;
    }

    class ETicketHolder {
        TextView titleText;
        TextView timeText;
        TextView feeText;
        TextView seatText;
        TextView numText;
        TextView usedText;
        ImageView qrCodeImage;
    }
}
