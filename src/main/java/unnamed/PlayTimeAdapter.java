/*
 * Lists performance times as one text row each, reusing inflated rows through a ViewHolder kept in
 * the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.model.DramaPlayItem;

import java.util.List;

/**
 * 演出时间数据adapter
 *
 */
public class PlayTimeAdapter extends BaseAdapter {

	private Context context;
	private List<DramaPlayItem> playTimes;
	
	
	/** 构造方法 */
	public PlayTimeAdapter(Context context, List<DramaPlayItem> playTimes) {
		this.context = context;
		this.playTimes = playTimes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return playTimes != null ? playTimes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return playTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; a recycled row brings its
		// holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.select_playtime_item, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row joins DateUtil's date text and hour text for the item's play time with a single
		// space.
		holder.dateView.setText(DateUtil.getFormatDate(playTimes.get(position).getPlayTime()) + " " + DateUtil.getHourTime(playTimes.get(position).getPlayTime()));

		return convertView;
	}

	class ViewHolder {
		TextView dateView;
	}
}
