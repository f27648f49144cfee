package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Style;

import java.util.List;

/**
 * Rows of a style list: title, text, author and time of each style. A tap on a row is reported
 * with its position in the list.
 */
public class StyleListAdapter extends BaseAdapter {

	public interface OnStyleClickListener {
		void onStyleClick(int position);
	}

	private final Context context;
	private final List<Style> styles;
	private OnStyleClickListener onStyleClickListener;

	/**
	 * @param styleTag the style_tag the screen was opened with; every style row looks the same, so
	 *                 it does not change the rows
	 */
	public StyleListAdapter(Context context, List<Style> styles, int styleTag) {
		this.context = context;
		this.styles = styles;
	}

	public void setOnStyleClickListener(OnStyleClickListener listener) {
		this.onStyleClickListener = listener;
	}

	@Override
	public int getCount() {
		return styles == null ? 0 : styles.size();
	}

	@Override
	public Style getItem(int position) {
		return styles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.style_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.style_item_title);
			holder.body = (TextView) convertView.findViewById(R.id.style_item_body);
			holder.user = (TextView) convertView.findViewById(R.id.style_item_user);
			holder.time = (TextView) convertView.findViewById(R.id.style_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Style style = getItem(position);
		holder.title.setText(style.getTitle());
		String body = StringUtil.isNotBlank(style.getDescribe()) ? style.getDescribe() : style.getBody();
		holder.body.setText(body);
		holder.body.setVisibility(StringUtil.isNotBlank(body) ? View.VISIBLE : View.GONE);
		holder.user.setText(style.getUsername());
		holder.time.setText(StringUtil.isNotBlank(style.getTimedesc()) ? style.getTimedesc() : style.getAddTime());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onStyleClickListener != null) {
					onStyleClickListener.onStyleClick(position);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView body;
		TextView user;
		TextView time;
	}
}
