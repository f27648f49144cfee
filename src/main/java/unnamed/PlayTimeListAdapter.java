/*
 * Shows performance rounds with their date or name, a discount icon, a selected-round mark and a
 * paused-state label. items and prices are parallel lists: the price list at a row's index decides
 * whether that row's discount icon shows. The selection is static and shared across the class.
 * setSelectedItem stores one item and asks every adapter in instances to redraw, so several lists
 * on screen show the same choice. Each constructor call appends the new adapter to instances.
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

import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 演出时间数据adapter
 * 
 */
public class PlayTimeListAdapter extends BaseAdapter{

	private Context context;
	private List<DramaPlayItem> items;// 演出场次数据
	/**
	 * One price list per round, indexed like items; it must be at least as long as items for
	 * updateDiscountIcon to find an entry.
	 */
	private List<List<DramaPlayPrice>> prices;
	/**
	 * Static, so a choice made through any instance is seen by all of them; getView compares it by
	 * reference.
	 */
	private static DramaPlayItem selectedItem; // 选中的item

	/** 构造方法 */
	public PlayTimeListAdapter(Context context, List<DramaPlayItem> items, List<List<DramaPlayPrice>> prices) {
		this.context = context;
		this.items = items;
		this.prices = prices;

		instances.add(this);// 用于同步所有adapter的选择状态
	}

	// static 存储每一个实例,用于同步所有的PlayTimeListAdapter的选中状态
	public static List<PlayTimeListAdapter> instances = new ArrayList<PlayTimeListAdapter>();

	/**
	 * 设置选中的场次
	 */
	public void setSelectedItem(DramaPlayItem selectedItem) {
		PlayTimeListAdapter.selectedItem = selectedItem;
		// 同步所有adapter的选择状态
		for (PlayTimeListAdapter adapter : instances) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_play_time_item_, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.discountIcon = (ImageView) convertView.findViewById(R.id.icon_hui);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_icon);
			holder.stateView=(TextView)convertView.findViewById(R.id.state_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DramaPlayItem item = items.get(position);
		if(StringUtil.isNotBlank(item.name)) {
			holder.timeView.setText(item.name);
		}else{
			holder.timeView.setText(DateFormatUtil.format(item.getPlayTime(), "yyyy-MM-dd") + "  "
					+ DateUtil.getCnWeek(item.getPlayTime()) + "  " + DateFormatUtil.format(item.getPlayTime(), "HH:mm"));
		}

		updateDiscountIcon(position, holder.discountIcon, item);
		// booking must be blank or a decimal integer, because Integer.valueOf throws on other
		// text. Any value other than 1 greys the time text, hides the selected mark and shows the
		// state label. Only 2 and 3 set that label's text, so other codes keep whatever text the
		// label already had.
		if(StringUtil.isNotBlank(item.booking)&&!(Integer.valueOf(item.booking)==1)){
			holder.stateView.setVisibility(View.VISIBLE);
			if(Integer.valueOf(item.booking)==2||Integer.valueOf(item.booking)==3){
				holder.stateView.setText("暂停中");
			}
			holder.selectedIcon.setVisibility(View.GONE);
			holder.timeView.setTextColor(Color.parseColor("#999999"));

		}else{
			holder.stateView.setVisibility(View.GONE);
			holder.timeView.setTextColor(Color.parseColor("#000000"));
			// Reference equality: a distinct DramaPlayItem object with equal data is not marked as
			// selected.
			if (selectedItem == item) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}

		}



		return convertView;
	}
	
	private void updateDiscountIcon(int position, ImageView discountIcon, DramaPlayItem item) {
        // Hidden first so a recycled row drops an icon left from an earlier item. It is shown at
        // the first price with a non-empty dispriceList or a non-null discount. For prices [no
        // discount, discount set], the icon appears on the second check and the loop stops.
        discountIcon.setVisibility(View.GONE);
        List<DramaPlayPrice> prices = this.prices.get(position);
        for(int i = 0; i < prices.size(); i++) {
            if((prices.get(i).dispriceList != null && prices.get(i).dispriceList.size() > 0) || prices.get(i).discount != null) {
                discountIcon.setVisibility(View.VISIBLE);
                break;
            }
        }

	}

	class ViewHolder {
		TextView timeView; // 场次时间
		ImageView discountIcon; // 打折图标
		ImageView selectedIcon; // 选中场次图标
		TextView stateView; // 暂停售票
	}
}
