/*
 * Lists theatres with the name, district plus address, rating and play date range. When a last
 * location is known, the row also shows the distance to the theatre. Rows reuse views through
 * ViewHolder, and formatDistance turns the distance into a label in metres or kilometres.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.model.Theatre;

import java.util.List;

public class TheatreListAdapter extends BaseAdapter {
	private static final String TAG = TheatreListAdapter.class.getSimpleName();
	private Context context;
	private List<Theatre> theatres;

	public TheatreListAdapter(Context context, List<Theatre> theatres) {
		this.context = context;
		this.theatres = theatres;
	}

	@Override
	public int getCount() {
		return theatres.size();
	}

	@Override
	public Object getItem(int position) {
		return theatres.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_theatre_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_theatre_name);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_theatre_desc);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_theatre_time);
			holder.pointText = (TextView) convertView.findViewById(R.id.tv_theatre_point);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_theatre_distance);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Theatre theatre = theatres.get(position);

		holder.nameText.setText(theatre.theatrename + "");
		// Plain concatenation, so either part that is null shows as null.
		holder.descText.setText(theatre.countyname + theatre.address);

		holder.pointText.setText(theatre.generalmark + "");
		// The distance is shown only when a last location is known and both coordinate strings are
		// non-empty. Otherwise the view is hidden, which also clears a value left by a recycled
		// row.
		if(DateUtils.lastLocation != null && !StringUtil.isEmpty(theatre.bpointy) && !StringUtil.isEmpty(theatre.bpointx)){
			float distance = DateUtils.getDistance(theatre.getDefaultY(), theatre.getDefaultX());
			holder.distanceText.setText(formatDistance(distance) + "");
			holder.distanceText.setVisibility(View.VISIBLE);
		}else{
			holder.distanceText.setVisibility(View.GONE);
		}
		
		// The range is the start date and weekday, a dash, then the end date and weekday, with
		// each date formatted yyyy.MM.dd.
		holder.timeText.setText(DateFormatUtil.format(theatre.getPlayTime(),"yyyy.MM.dd") + " " + DateUtil.getCnWeek(theatre.getPlayTime())  + "-" +
				DateFormatUtil.format(theatre.getEndTime(),"yyyy.MM.dd") + " " + DateUtil.getCnWeek(theatre.getEndTime()));
		Log.v(TAG, theatre.minstart + "-" + theatre.maxclose);
		return convertView;
	}
	
	/**
	 * A value of -1 gives a fixed unknown label, and values under 1 are shown in metres with the
	 * fraction cut off, so 0.4567 becomes 456m. From 100 upward the label is capped at >100km, and
	 * anything else prints as is, so 12.5 becomes 12.5km.
	 */
	private String formatDistance(float distance){
		String distanceStr;
		if (distance == -1){
			distanceStr = "未知";
		} else if (distance < 1) {
			String str = "" + 1000 * distance;
			int index = str.indexOf(".");
			str = str.substring(0, index);
			distanceStr =  str + "m";
		}
		else if (distance >= 100.0) {
			distanceStr = ">100km";
		} else {
			distanceStr = distance + "km";
		}
		
		return distanceStr;
	}

	class ViewHolder {
		private TextView nameText;
		private TextView descText;
		private TextView pointText;
		private TextView timeText;
		private TextView distanceText;
	}

}
