/*
 * Shows city names in city_item rows and marks at most one of them with a check icon.
 * setSelectedPosition records which index is checked, and getView compares each row's position
 * with it. The caller must refresh the list after changing the selection for the mark to move.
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
import com.alteria.model.City;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private List<City> cities;
    private Context context;
    /**
     * -1 matches no row, so nothing is checked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CityListAdapter(List<City> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;

        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.city_item_tv_name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.city_item_iv_check);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Both branches are needed, because a recycled row may still show the check from the
        // position it displayed before.
        if (position == selectedPosition) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.nameView.setText(cities.get(position).cityname);

        return convertView;
    }

    class CityViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
