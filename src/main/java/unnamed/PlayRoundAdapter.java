/*
 * Lists performance rounds as single date labels and highlights the row at selectedPosition. Each
 * row shows the round's name when it has one, else a month-day line, then the weekday text and the
 * HH:mm time. Selection is set from outside through setSelectedPosition. getView also stores the
 * highlighted TextView in the parent's tag, so the view highlighted before it can be cleared.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.model.DramaPlayItem;

import java.util.Date;
import java.util.List;

/**
 * 演出场次列表适配器
 * 
 */
public class PlayRoundAdapter extends BaseAdapter {

	private List<DramaPlayItem> playTimes;
	private Context context;
	
	/**
	 * Defaults to the first row; a row whose item reports isSelectSeat is not drawn as selected
	 * even at this position.
	 */
	private int selectedPosition = 0;
	
	/** 构造方法 */
	public PlayRoundAdapter(List<DramaPlayItem> playTimes, Context context) {
		this.playTimes = playTimes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return playTimes == null ? 0 : playTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return playTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.drama_play_round_item, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 小尺寸屏幕缩小字号
		if (DisplayUtil.getScreenWidth(context) < 600) {
			holder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		DramaPlayItem item = playTimes.get(position);
		Date playTime = item.getPlayTime();
		// A non-blank name replaces the date entirely; otherwise a round at 19:30 shows the month
		// and day, a newline, the weekday string from DateUtil.getCnWeek, a space and 19:30.
		if(StringUtil.isNotBlank(item.name)) {
			holder.dateView.setText(item.name);
		}else{
			holder.dateView.setText(
					DateFormatUtil.format(playTime, "M月d日") + "\n" + DateUtil.getCnWeek(playTime)
							+ " " + DateFormatUtil.format(playTime, "HH:mm"));
		}

		holder.dateView.setSelected(position == selectedPosition && !item.isSelectSeat());
		if(position == selectedPosition) {
			// When the parent holds exactly as many children as this position, the view stored in
			// the parent's tag is deselected and this row's date view is selected and stored there
			// instead.
			if(parent.getChildCount() == position && !playTimes.get(position).isSelectSeat()) {
				Object tag =  parent.getTag();
				if(tag != null && tag instanceof View) {
					((View)tag).setSelected(false);
				}
				holder.dateView.setSelected(true);
				parent.setTag(holder.dateView);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView dateView; // 场次日期
	}
}
