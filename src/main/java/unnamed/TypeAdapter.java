/*
 * Lists DramaType names in an adapter view and marks the row at selectedPosition as selected. The
 * parent view's tag holds the view last marked selected, so the mark can be moved from it to the
 * new row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.DramaType;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

	/**
	 * Nothing in this class changes it, so the first row is the one marked selected.
	 */
	private int selectedPosition = 0;
	private Context context;
	private List<DramaType> types;

	public TypeAdapter(Context context, List<DramaType> types) {
		super();
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeViewHolder holder;
		if (convertView == null) {
			holder = new TypeViewHolder();

			// Inflated with no parent, so layout attributes on the layout's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.serach_type_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (TypeViewHolder) convertView.getTag();
		}
		holder.nameView.setText(types.get(position).name);

		// Selection is changed only in this branch, when the parent is adding the selected row as
		// its next child; other rows keep whatever selected state their view already had. The
		// previously tagged view loses the mark and this view becomes the new tag.
		if (parent.getChildCount() == position && position == selectedPosition) {
			Object tagObject = parent.getTag();
			if (tagObject != null && tagObject instanceof View) {
				View view = (View) tagObject;
				view.findViewById(R.id.tv_type).setSelected(false);
			}
			holder.nameView.setSelected(true);
			parent.setTag(convertView);
		}
		return convertView;
	}

	class TypeViewHolder {
		TextView nameView;
	}
}
