/*
 * Lists DateOption labels in an adapter view and marks the row at selectedPosition as selected.
 * The parent view's tag holds the view last marked selected, so the marking can be moved without
 * keeping references in the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.show.SearchOptionActivity;

import java.util.List;

public class DateAdapter extends BaseAdapter {

	private Context context;
	private List<SearchOptionActivity.DateOption> dates;
	
	/**
	 * Nothing in this class changes it, so the first row is the one marked selected.
	 */
	private int selectedPosition = 0;
	
	public DateAdapter(Context context,
			List<SearchOptionActivity.DateOption> dates) {
		super();
		this.context = context;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates != null ? dates.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateViewHolder holder;
		if(convertView == null){
			holder = new DateViewHolder();
			// Inflated with no parent, so layout attributes on the layout's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.serach_date_item, null);
			holder.dateView= (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}
		else {
			holder=(DateViewHolder) convertView.getTag();
		}
		holder.dateView.setText(dates.get(position).label);
		holder.dateView.setSelected(position == selectedPosition);
		
		// Runs only while the parent is adding children in order and this row is the selected one.
		// For example, on first layout with selectedPosition 0 and no children yet, the view
		// stored in the parent's tag loses its selection, this row gains it and becomes the new
		// tag.
		if(parent.getChildCount() == position&&position==selectedPosition){
			Object tagObject=parent.getTag();
			if(tagObject != null && tagObject instanceof View){
				View view = (View) tagObject;
				view.findViewById(R.id.tv_date).setSelected(false);
			}
			holder.dateView.setSelected(true);
			parent.setTag(convertView);
		}
		return convertView;
	}

	class DateViewHolder {
		TextView dateView;
	}
}
