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
import com.alteria.model.Activity;
import com.alteria.model.Comment;

import java.util.List;

/**
 * Wala (comment) list under a detail page. Nothing is shown until setListVisible(true); an empty
 * list then shows one row inviting the user to write the first wala, which calls onEmptyAction.
 */
public class CommentListAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_EMPTY = 1;

	private Context context;
	private List<Comment> comments;
	private WalaActionListener listener;
	private Activity activity;
	private boolean listVisible = false;

	public interface WalaActionListener {
		void onEmptyAction();

		void onWalaItemClick(int position);
	}

	public CommentListAdapter(Context context, List<Comment> comments, WalaActionListener listener) {
		this.context = context;
		this.comments = comments;
		this.listener = listener;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListVisible(boolean visible) {
		this.listVisible = visible;
	}

	public Comment getComment(int position) {
		return comments.get(position);
	}

	private boolean isEmpty(List<Comment> list) {
		return list == null || list.size() == 0;
	}

	@Override
	public int getCount() {
		if (!listVisible) {
			return 0;
		}
		return isEmpty(comments) ? 1 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return isEmpty(comments) ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isEmpty(comments) ? TYPE_EMPTY : TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_EMPTY) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_empty, parent, false);
			}
			TextView emptyText = (TextView) convertView.findViewById(R.id.comment_empty_tv);
			if (UserSession.getInstance().isLoggedIn()) {
				emptyText.setText(R.string.comment_empty_logged_in);
				convertView.setOnClickListener(null);
			} else {
				emptyText.setText(R.string.comment_empty_login);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onEmptyAction();
						}
					}
				});
			}
			return convertView;
		}

		CommentHolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
			holder = new CommentHolderView();
			holder.headImage = (ImageView) convertView.findViewById(R.id.comment_item_iv_head);
			holder.nickname = (TextView) convertView.findViewById(R.id.comment_item_tv_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.comment_item_tv_time);
			holder.body = (TextView) convertView.findViewById(R.id.comment_item_tv_body);
			holder.replyCount = (TextView) convertView.findViewById(R.id.comment_item_tv_reply);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolderView) convertView.getTag();
		}

		Comment comment = comments.get(position);
		holder.nickname.setText(comment.nickname);
		holder.time.setText(StringUtil.isNotEmpty(comment.addTimeStr) ? comment.addTimeStr : comment.timedesc);
		holder.body.setText(comment.body);
		String replies = StringUtil.isNotEmpty(comment.replycount) ? comment.replycount : "0";
		holder.replyCount.setText(context.getString(R.string.comment_reply_count, replies));
		holder.headImage.setImageResource(R.drawable.default_head);
		if (StringUtil.isNotEmpty(comment.headpic)) {
			HttpService.VOLLEY.startImageLoader(holder.headImage, comment.headpic, R.drawable.default_head,
					R.drawable.default_head, 90, 90);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onWalaItemClick(position);
				}
			}
		});
		return convertView;
	}

	static class CommentHolderView {
		ImageView headImage;
		TextView nickname;
		TextView time;
		TextView body;
		TextView replyCount;
	}
}
