package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Drama;

import java.util.List;

/**
 * 心愿列表：想看的演出，封面、名称、演出日期与剧场。
 */
public class WishListAdapter extends BaseAdapter {

	private Context context;
	private List<Drama> dramas;

	public WishListAdapter(Context context, List<Drama> dramas) {
		this.context = context;
		this.dramas = dramas;
	}

	@Override
	public int getCount() {
		return dramas == null ? 0 : dramas.size();
	}

	@Override
	public Object getItem(int position) {
		return dramas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wish_list_item, parent, false);
			holder = new ViewHolder();
			holder.coverView = (ImageView) convertView.findViewById(R.id.wish_iv_cover);
			holder.nameView = (TextView) convertView.findViewById(R.id.wish_tv_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.wish_tv_date);
			holder.placeView = (TextView) convertView.findViewById(R.id.wish_tv_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Drama drama = dramas.get(position);
		holder.nameView.setText(drama.dramaname);
		holder.dateView.setText(DateFormatUtil.formatDate(drama.releasedate, true) + " ~ "
				+ DateFormatUtil.formatDate(drama.enddate, false));
		holder.placeView.setText(drama.theatrenames);
		HttpService.VOLLEY.startImageLoader(holder.coverView, drama.logo, 180, 240);
		return convertView;
	}

	static class ViewHolder {
		ImageView coverView;
		TextView nameView;
		TextView dateView;
		TextView placeView;
	}
}
