/*
 * Drives a RecyclerView for a drama detail screen. Positions 0 to 4 are fixed rows: header,
 * venues, content, strategy and comment count. Comments follow from headerCount on, then one or
 * two trailing rows whose type depends on footerVisible, showEnd, loadMoreEnabled, topOffset and
 * whether any comment has curSpecialType 0. getItemCount and getItemViewType both rescan the
 * comments through refreshNoNormalFlag, so the two always agree on that flag. The setters for
 * drama, theatres and comments do not notify, so callers must refresh the list themselves.
 * Strategy and question clicks start new screens and log a custom analytics event through the
 * hosting BaseActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.activities.SlidingClosableWebActivity;
import com.alteria.activities.show.QuestionActivity;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Strategy;
import com.alteria.model.Theatre;
import com.alteria.views.BaseViewHolder;
import com.alteria.views.ShowStrategyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener, ShowStrategyView.IStrategyClickListener {
	/**
	 * A private list owned by the adapter; setComments and addComment change it, the caller's list
	 * does not.
	 */
	private List<Comment> comments;
	private List<Theatre> theatres;
	private Drama drama;
	/**
	 * Shown by the comment count row at fixed position 4.
	 */
	private Integer walaCount = 0;
	private ContentViewHolder contentHolder;
	/**
	 * Kept so the header setters can reach the visible header directly, and reused in
	 * onCreateViewHolder so the header is inflated once.
	 */
	private HeaderViewHolder headerHolder;
	private Context context;

	private ContentViewHolder.ContentListener contentListener;
	private HeaderViewHolder.HeaderListener headerListener;
	private CommentActionListener itemListener;
	/**
	 * Taken from the screen height for the empty row, and when positive with load-more off it adds
	 * a filler row after the comments.
	 */
	private int topOffset = 0;
	/**
	 * When true, the last row is always the end or send row, ahead of every other check.
	 */
	private boolean footerVisible = false;
	/**
	 * Recomputed by refreshNoNormalFlag on each count or type lookup, so its stored value is only
	 * a cache.
	 */
	private boolean noNormalComments = true;
	private boolean loadMoreEnabled = true;
	private boolean headerExpanded = false;
	/**
	 * Read by the count and type lookups; refreshNoNormalFlag resets it to false once a normal
	 * comment exists.
	 */
	private boolean showEnd = false;
	private boolean headerHighlight = false;

	/**
	 * View type keys; all twelve values are distinct, so RecyclerView keeps a separate pool for
	 * each row kind.
	 */
	public static final int TYPE_COMMENT_ITEM = 0x0001;
	public static final int TYPE_COMMENT_EMPTY = 0x0010;
	public static final int TYPE_COMMENT_LOADMORE = 0x0003;
	public static final int TYPE_COMMENT_SEND = 0x0016;
	public static final int TYPE_COMMENT_END = 0x0019;
	public static final int TYPE_COMMENT_FULLEMPTY = 0x000f;
	public static final int TYPE_COMMENT_FULLLOAD = 0x0018;

	public static final int TYPE_HEADER = 0xff01;
	public static final int TYPE_VENUES = 0xff02;
	public static final int TYPE_CONTENT = 0xff03;
	public static final int TYPE_STRATEGY = 0xff04;
	public static final int TYPE_WALA_COUNT = 0xff05;
	
	/**
	 * Number of rows before the first comment; toCommentIndex subtracts it to map an adapter
	 * position to a list index.
	 */
	public int headerCount = 0;
	public ShowDetailAdapter(Context context, List<Comment> list, int headerCount,
							 CommentActionListener itemListener) {
		this.comments = list != null ? new ArrayList<Comment>(list) : new ArrayList<Comment>();
		this.context = context;
		this.headerCount = headerCount;
		this.itemListener = itemListener;
	}

	public void setTopOffset(int offset) {
		topOffset = offset;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
	}

	public void setFooterVisible(boolean visible) {
		footerVisible = visible;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is checked first, so with footerVisible the last row is END when showEnd is
		// set and SEND otherwise; the inner footerVisible test always holds here.
		if (footerVisible && position == getItemCount() - 1) {
			if (showEnd)
				return TYPE_COMMENT_END;
			if (footerVisible)
				return TYPE_COMMENT_SEND;// 没有评论
		}

		// Fixed rows come next, so positions 0 to 4 never become comment or trailing rows.
		if (position == 0)
			return TYPE_HEADER;
		else if (position == 1)
			return TYPE_VENUES;
		else if (position == 2)
			return TYPE_CONTENT;
		else if (position == 3)
			return TYPE_STRATEGY;
		else if (position == 4)
			return TYPE_WALA_COUNT;

		// 没有评论的情况下
		refreshNoNormalFlag();
		// With no normal comments the count adds exactly one row, and that last row is the
		// full-height empty view.
		if (noNormalComments && position == getItemCount() - 1) {
			return TYPE_COMMENT_EMPTY;
		}

		// 有评论的情况下，补充评论高度已有位置
		if (!noNormalComments && loadMoreEnabled
				&& position == getItemCount() - 1) {
			return TYPE_COMMENT_LOADMORE;// 短评之外的item
		}

		// Example: headerCount 5, three comments with one normal, footer hidden, load-more off,
		// topOffset 100 gives ten rows: 5 to 7 are comments, 8 is FULLLOAD and 9 is this FULLEMPTY
		// filler.
		if (!noNormalComments && !loadMoreEnabled
				&& position == getItemCount() - 1 && topOffset > 0) {
			return TYPE_COMMENT_FULLEMPTY;// 补充空白
		}

		// FULLLOAD sits second to last when a filler row follows it, and last when topOffset is
		// zero or less.
		if (!noNormalComments && !loadMoreEnabled
				&& (position == getItemCount() - 2 && topOffset > 0 || position == getItemCount() - 1
						&& topOffset <= 0)) {
			return TYPE_COMMENT_FULLLOAD;
		}

		return TYPE_COMMENT_ITEM;
	}

	/**
	 * Comments plus one trailing row, plus one more filler when normal comments exist, footer and
	 * end are hidden, topOffset is positive and load-more is off. Example: headerCount 5 and four
	 * comments with none normal gives 10.
	 */
	@Override
	public int getItemCount() {
		refreshNoNormalFlag();
		int commentCount = headerCount + comments.size();
		if (!showEnd && !footerVisible && !noNormalComments) {
			if (topOffset > 0 && !loadMoreEnabled) {
				commentCount++;
			}
			commentCount++;
		} else {
			commentCount++;
		}
		return commentCount;
	}

	/**
	 * 重新计算是否没有普通短评(curSpecialType为0)
	 */
	public boolean refreshNoNormalFlag() {
		// Starts true so an empty list counts as having no normal comments; the first normal
		// comment clears it and showEnd and ends the scan.
		noNormalComments = true;
		for (Comment comment : comments) {
			if (comment.curSpecialType == 0) {
				noNormalComments = false;
				showEnd = false;
				return noNormalComments;
			}
		}
		return noNormalComments;
	}

	public int toCommentIndex(int position) {
		// Example: position 7 with headerCount 5 gives list index 2.
		return position - headerCount;
	}

	public Comment getComment(int position) {
		int commentPos = toCommentIndex(position);
		// Header and trailing positions fall outside the list and yield null, which keeps them out
		// of the comment binding.
		if (commentPos > -1 && commentPos < comments.size()) {
			return comments.get(commentPos);
		} else {
			return null;
		}
	}

	/** Redraws the comment at this adapter position, e.g. after a reply was added to it */
	public void refreshComment(int position) {
		notifyItemChanged(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (getItemViewType(position)) {
		case TYPE_HEADER: {
			HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
			// Stored so the header setters act on the holder currently bound.
			this.headerHolder = headerHolder;
			if (drama != null) {
				// The hidden state is applied before the drama is bound so the bound header
				// reflects the current expanded flag.
				headerHolder.setContentHidden(headerExpanded);
				headerHolder.bindDrama(drama);
			}
			break;
		}
		case TYPE_VENUES: {
			VenuesViewHolder venuesViewHolder = (VenuesViewHolder) viewHolder;
			if (drama != null) {
				venuesViewHolder.bindDrama(drama);
			}
			if (theatres != null) {
				venuesViewHolder.bindTheatres(theatres);
			}
			break;
		}
		case TYPE_CONTENT:
			ContentViewHolder contentHolder = (ContentViewHolder) viewHolder;
			this.contentHolder = contentHolder;
			// Content is filled once per holder: a content item list first, then plain text, then
			// only the highlight sentence. Later binds keep what was set even if the drama
			// changes.
			if (!contentHolder.hasContent()) {
				if (drama != null && drama.dramaContents != null && drama.dramaContents.size() > 0) {
					contentHolder.setContentItems(drama.highlight,drama.dramaContents);
				} else if (drama != null && StringUtil.isNotEmpty(drama.content)) {
					contentHolder.setTextContent(drama.highlight,drama.content);
				} else if (drama != null) {
					contentHolder.setOneSentence(drama.highlight);
				}
			}
			break;
		case TYPE_STRATEGY:
			if (drama != null) {
				StrategyViewHolder strategyViewHolder = (StrategyViewHolder) viewHolder;
				strategyViewHolder.bindDrama(drama);
			}
			break;
		case TYPE_WALA_COUNT:
			WalaCountViewHolder wala = (WalaCountViewHolder) viewHolder;
			wala.bindCount(walaCount + "");
			break;
		default:
			// Reached by comment rows and by trailing rows; getComment returns null for the
			// trailing ones, so only real comments are reset, each with its adapter position
			// written into it.
			if (getComment(position) != null) {
				BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
				Comment item = getComment(position);
				item.position = position;
				baseViewHolder.resetView(item);
			}
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case TYPE_HEADER:
			// The cached header holder is handed back instead of inflating a new header view.
			if (headerHolder == null) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.show_detail_header, parent, false);
				holder = new HeaderViewHolder(view, headerListener);
				headerHolder = (HeaderViewHolder) holder;
			} else {
				holder = headerHolder;
			}
			break;
		case TYPE_VENUES: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.show_detail_middle, parent, false);
			holder = new VenuesViewHolder(view, context);
			break;

		}
		case TYPE_CONTENT: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.show_detail_content, parent, false);
			// Listeners and the drama are read when a holder is created, so setContentListener,
			// setHeaderListener and setDrama must come before the rows are first laid out; later
			// calls do not reach existing holders.
			holder = new ContentViewHolder(view, context, contentListener);
			break;
		}
		case TYPE_STRATEGY: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.show_detail_strategy, parent, false);
			holder = new StrategyViewHolder(view, this);
			break;
		}

		case TYPE_COMMENT_ITEM: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.showwala_list_item, parent, false);
			holder = new WalaItemViewHolder(view, context, itemListener,
					drama, contentListener);
			break;
		}
		case TYPE_COMMENT_LOADMORE: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.walalist_loading_layout, parent, false);
			view.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			holder = new CommentItemHolder(view);
			break;
		}
		case TYPE_WALA_COUNT: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.show_detail_wala_count, parent, false);
			holder = new WalaCountViewHolder(view);
			break;
		}
		case TYPE_COMMENT_EMPTY: {
			// Height is the screen height minus topOffset, for example 1920 minus 300 gives 1620
			// pixels, so the empty view fills the space below the offset.
			View view = new CommonLoadView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(context)
							- topOffset));
			holder = new CommentItemHolder(view);
			break;
		}
		case TYPE_COMMENT_SEND: {
			View view = LayoutInflater.from(context).inflate(
					R.layout.adapter_wala_item_nodata, parent, false);
			holder = new WalaSendViewHolder(view, drama, context);
			break;
		}
		// End, full-empty and full-load rows all get a bare placeholder View.
		default: {
			View view = new View(context);
			holder = new CommentItemHolder(view);
			break;
		}
		}
		return holder;
	}

	public void setContentListener(ContentViewHolder.ContentListener listener) {
		contentListener = listener;
	}

	public void setHeaderListener(HeaderViewHolder.HeaderListener listener) {
		headerListener = listener;
	}

	public void setDrama(Drama drama) {
		this.drama = drama;
	}

	public void setComments(List<Comment> comments, boolean isrefresh) {
		// A refresh replaces the list, otherwise the new page is appended; the argument must not
		// be null because ArrayList.addAll rejects it.
		if (isrefresh) {
			this.comments.clear();
		}
		this.comments.addAll(comments);
	}
	
	public void addComment(Comment comment) {
		// Inserted at index 0, so the new comment shows at position headerCount.
		this.comments.add(0, comment);
	}

	public void setTheatres(List<Theatre> theatres) {
		this.theatres = theatres;
	}

	public void setHeaderExpanded(boolean expanded) {
		// Kept for later binds of the header and applied at once when a header is already bound.
		headerExpanded = expanded;
		if (headerHolder != null) {
			headerHolder.setContentHidden(expanded);
		}
	}

	public void setHeaderVisible(boolean visible) {
		if (headerHolder != null) {
			headerHolder.setPlayTutorialVisible(visible);
		}
	}

	/** Poster mode: the list is pulled away from the pictures behind it, so the header hides its own cover */
	public void setPosterMode(boolean posterMode) {
		if (headerHolder != null) {
			headerHolder.setContentHidden(posterMode);
		}
	}

	/** Once the pictures behind the list are loaded, the header shows the arrow that opens them */
	public void setPicturesLoaded(boolean loaded) {
		if (headerHolder != null) {
			headerHolder.setDownIconVisible(loaded);
		}
	}

	public void setWalaCount(String count) {
		try {
			// A null or non-numeric count throws and is caught, leaving 0; for example "12" gives
			// 12 and "abc" gives 0. Only fixed position 4 is redrawn.
			walaCount = Integer.valueOf(count);
		} catch (Exception e) {
			walaCount = 0;
		}
		notifyItemChanged(4);
	}

	public void addWalaCount(int plusNum) {
		// A negative plusNum lowers the count; only the count row is redrawn.
		walaCount = walaCount + plusNum;
		notifyItemChanged(4);
	}

	public void setHeaderHighlight(boolean highlight) {
		if (headerHolder != null) {
			// The flag is stored only when a header holder exists.
			headerHighlight = highlight;
			headerHolder.setDownIconVisible(highlight);
		}
	}

	public int countNormalComments() {// 计算普通短评数
		// Counts comments with curSpecialType 0, the same test refreshNoNormalFlag uses.
		int realCommentCount = 0;
		for (Comment comment : comments) {
			if (comment.curSpecialType == 0)
				realCommentCount++;
		}
		return realCommentCount;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onClickStrategy(Strategy strategy) {
		Intent intent = new Intent(context, SlidingClosableWebActivity.class);
		StringBuffer urlBuffer = new StringBuffer();
		// With no wapurl the buffer stays empty and nothing opens. An id of -1 keeps the bare URL;
		// otherwise type and source parameters are appended, for example id 3 adds
		// "&type=3&from=app".
		if (StringUtil.isNotEmpty(drama.wapurl)) {
			if (strategy.id != -1) {
				urlBuffer.append(drama.wapurl).append("&type=")
						.append(strategy.id).append("&from=app");
			} else {
				urlBuffer.append(drama.wapurl);
			}
		}
		String url = urlBuffer.toString();
		// The context must be a BaseActivity, because the analytics call casts it.
		if (StringUtil.isNotEmpty(url)) {
			intent.putExtra("link", url);
			intent.putExtra("title", "演出攻略");
			context.startActivity(intent);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", drama.dramaname);
			((BaseActivity) context).doUmengCustomEvent(
					"DramaDetail_ToTips", map);
		}
	}

	@Override
	public void onClickFAQS(List<Strategy> strategy, boolean inputBar) {
		if (drama != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", drama.dramaname);
			((BaseActivity) context).doUmengCustomEvent(
					"DramaDetail_ToQA", map);

			Intent intent = new Intent(context, QuestionActivity.class);
			// The strategy list is cast to ArrayList to go into the Intent, so callers must pass
			// an ArrayList; the keyboard flag tells the question screen whether to open its input.
			intent.putExtra("strategy", (ArrayList<Strategy>) strategy);
			intent.putExtra("drama", drama);
			intent.putExtra("show_keyboard", inputBar);
			context.startActivity(intent);
		}
	}

	/**
	 * Implemented by the screen and handed to each comment holder when it is created.
	 */
	public interface CommentActionListener {
		void onCommentClick(Comment comment, int position);

		void onEmptyAction();
	}
}
