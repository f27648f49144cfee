/*
 * Shows a list of Label names in a RecyclerView, one TextView row each, and reports taps to an
 * optional listener. Binding stores each row's adapter position as the TextView tag and sets the
 * adapter itself as the click listener. onClick then reads the position back from the tapped view
 * and passes it on together with that view.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.wala.Label;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter implements
		View.OnClickListener {
	private Context context;
	private List<Label> labels;
	private LayoutInflater inflater;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createLabelHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindLabel((LabelViewHolder) holder, position);
	}

	public LabelAdapter(Context context, List<Label> labels) {
		this.context = context;
		this.labels = labels;
		// The inflater is fetched once here and reused by createLabelHolder for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_textview, parent, false);
		LabelViewHolder holder = new LabelViewHolder(view);
		return holder;
	}

	public void bindLabel(LabelViewHolder holder, int position) {
		// The tag must be an Integer, because onClick casts it back; it is refreshed on every bind
		// so a recycled holder carries its current position.
		holder.labelView.setText(labels.get(position).name);
		holder.labelView.setTag(position);
		holder.labelView.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of failing on size().
		return labels == null ? 0 : labels.size();
	}

	@Override
	public void onClick(View view) {
		// Taps made while no listener is registered are ignored.
		if (this.listener != null) {
			int position = (Integer) view.getTag();
			listener.onItemClickListener(position, view);
		}
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClickListener(int position, View view);
	}

	static class LabelViewHolder extends RecyclerView.ViewHolder {
		private TextView labelView;

		public LabelViewHolder(View view) {
			super(view);
			labelView = (TextView) view.findViewById(R.id.item_textview);
		}
	}
}
