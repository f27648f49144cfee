package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Comment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists saved comment drafts. Each row shows the draft's title, text and save time, a link to
 * the related drama and a delete button; the three click listeners are set by the screen.
 */
public class DraftListAdapter extends RecyclerView.Adapter<DraftListAdapter.DraftViewHolder> {

	public interface ItemClickListener {
		void onItemClick(View view, int postion);
	}

	public interface DeleteClickListener {
		void onDeleteClick(View view, int position);
	}

	public interface DramaClickListener {
		void onDramaClick(String dramaId);
	}

	private final LayoutInflater inflater;
	private final List<Comment> drafts;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private ItemClickListener itemClickListener;
	private DeleteClickListener deleteClickListener;
	private DramaClickListener dramaClickListener;

	public DraftListAdapter(Context context, List<Comment> drafts) {
		this.inflater = LayoutInflater.from(context);
		this.drafts = drafts;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setDeleteClickListener(DeleteClickListener listener) {
		this.deleteClickListener = listener;
	}

	public void setDramaClickListener(DramaClickListener listener) {
		this.dramaClickListener = listener;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public DraftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DraftViewHolder(inflater.inflate(R.layout.draft_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final DraftViewHolder holder, int position) {
		final Comment draft = drafts.get(position);
		holder.titleView.setText(draft.title);
		holder.titleView.setVisibility(TextUtils.isEmpty(draft.title) ? View.GONE : View.VISIBLE);
		holder.bodyView.setText(draft.body);
		holder.timeView.setText(draft.addtime > 0 ? timeFormat.format(new Date(draft.addtime)) : "");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteClickListener != null) {
					deleteClickListener.onDeleteClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.dramaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dramaClickListener != null) {
					dramaClickListener.onDramaClick(draft.relateid);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return drafts == null ? 0 : drafts.size();
	}

	static class DraftViewHolder extends RecyclerView.ViewHolder {
		final TextView titleView;
		final TextView bodyView;
		final TextView timeView;
		final TextView dramaView;
		final TextView deleteView;

		DraftViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.draft_item_tv_title);
			bodyView = (TextView) view.findViewById(R.id.draft_item_tv_body);
			timeView = (TextView) view.findViewById(R.id.draft_item_tv_time);
			dramaView = (TextView) view.findViewById(R.id.draft_item_tv_drama);
			deleteView = (TextView) view.findViewById(R.id.draft_item_tv_delete);
		}
	}
}
