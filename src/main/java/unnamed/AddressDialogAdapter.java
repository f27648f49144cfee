/*
 * Shows a list of plain strings, one per address_dialog_item row, and reuses recycled rows through
 * a holder kept in the view tag; a null list counts as empty.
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

public class AddressDialogAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;

    public AddressDialogAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressDialogViewHolder holder;
        // The layout is inflated and the TextView looked up only for a new row. A recycled row
        // already carries its holder as the tag.
        if (convertView == null) {
            holder = new AddressDialogViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.address_dialog_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.address_dialog_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (AddressDialogViewHolder) convertView.getTag();
        }
        // The text is always rewritten, because a recycled row still shows the string from the
        // position it displayed before.
        holder.textView.setText(items.get(position));
        return convertView;
    }

    class AddressDialogViewHolder{
        TextView textView;
    }
}
