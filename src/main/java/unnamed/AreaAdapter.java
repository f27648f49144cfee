/*
 * Lists theatre area names in area_item rows and reuses recycled rows through a holder in the view
 * tag. Every row's background follows one adapter-wide switch. It uses the color given to
 * setHighlightColor when setHighlighted(true) was called, and light gray otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.DramaTheatreArea;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private List<DramaTheatreArea> areas;
    private Context context;
    /**
     * Stays 0 until setHighlightColor is called, and 0 as an ARGB color int is fully transparent.
     */
    private int highlightColor = 0;
    private boolean highlighted = false;

    public AreaAdapter(Context context, List<DramaTheatreArea> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        if (convertView == null) {
            holder = new AreaViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.area_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        holder.textView.setText(areas.get(position).areaname);
        // The flag is shared by all rows. A change shows only when rows are next drawn, for
        // example after notifyDataSetChanged, and it then applies to every row at once.
        if (highlighted) {
            holder.textView.setBackgroundColor(highlightColor);
        } else {
            holder.textView.setBackgroundColor(Color.LTGRAY);
        }

        return convertView;
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    class AreaViewHolder {
        TextView textView;
    }
}
