/*
 * Feeds a RecyclerView with a header at position 0 for the strategies, then one row per comment,
 * and a trailing loading row unless setLoadFinished(true) was called. getItemViewType and
 * getItemCount decide the row layout, and onCreateViewHolder picks a holder class for each type.
 * Comment rows are offset by headerCount. With headerCount 1, three comments and more to load, the
 * count is 5: position 0 is the header, positions 1 to 3 map to comments 0 to 2, and position 4 is
 * the loading row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.R;
import com.alteria.model.Comment;
import com.alteria.model.Strategy;

import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<Strategy> strategies;
	private List<Comment> comments;
	private int headerCount;
	private ItemClickListener itemClickListener;
	private String dramaId;

	private final int TYPE_HEAD = 1;
	private final int TYPE_ITEM = 2;
	private final int TYPE_LOADING = 3;
	private boolean noMore = false;

	public QuestionListAdapter(Context context, int headerCount,
							   List<Strategy> strategies, List<Comment> comments,
							   String dramaId) {
		this.context = context;
		this.strategies = strategies;
		this.comments = comments;
		this.headerCount = headerCount;
		this.dramaId = dramaId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		RecyclerView.ViewHolder holder;
		switch (viewType) {
			case TYPE_HEAD:
				view = inflater.inflate(R.layout.activity_drama_detail_question_head, parent, false);
				holder = new QuestionsViewHolder(view, context);
				break;
			case TYPE_ITEM:
				view = inflater.inflate(R.layout.drama_detail_more_question_item, parent, false);
				// The item click listener is passed in when a holder is created, so holders
				// created before setItemClickListener keep the earlier value.
				holder = new CommentViewHolder(view, context, dramaId, itemClickListener);
				break;
			case TYPE_LOADING:
				view = inflater.inflate(R.layout.walalist_loading_layout, parent, false);
				holder = new CommentItemHolder(view);
				break;
			default:
				view = new View(context);
				holder = new CommentItemHolder(view);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case TYPE_HEAD:
				QuestionsViewHolder head = (QuestionsViewHolder) holder;
				head.bindStrategies(strategies);
				// The header's more-questions part is shown only when at least one comment exists;
				// comments must not be null here.
				if (comments.size() > 0)
					head.showMoreQuestion();
				break;
			case TYPE_ITEM:
				Comment comment = getComment(position);
				// getComment returns null when position minus headerCount runs past the end of
				// comments, and such a row is left unbound.
				if (comment == null) {
					break;
				}
				CommentViewHolder itemHolder = (CommentViewHolder) holder;
				// The index passed is the comment's index, not the adapter position. The like
				// listener is set on every bind, so rows pick up the latest setItemListener call.
				itemHolder.bind(comment, position - headerCount);
				itemHolder.setListener(likeListener);
				break;
			default:
				break;
		}
	}

	private Comment getComment(int position) {
		if (position > -1 && comments != null && comments.size() > position - headerCount) {
			return comments.get(position - headerCount);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEAD;
		}
		else if (!noMore && position == getItemCount() - 1) {
			return TYPE_LOADING;
		}
		else {
			return TYPE_ITEM;
		}
	}

	@Override
	public int getItemCount() {
		if (noMore) {
			return headerCount + comments.size();
		}
		else {
			return headerCount + comments.size() + 1;
		}
	}

	private CommentViewHolder.OnLikeClickListener likeListener;
	public void setItemListener(CommentViewHolder.OnLikeClickListener listener) {
		this.likeListener = listener;
	}

	public void setItemClickListener(QuestionListAdapter.ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setLoadFinished(boolean noMore) {
		// Only the flag changes here; no notify call is made, so the row count on screen updates
		// at the caller's next notify.
		this.noMore = noMore;
	}

	public interface ItemClickListener {
		void onItemClick(View v, int position);
	}
}
