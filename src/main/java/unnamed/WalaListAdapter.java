/*
 * Lists comments for an activity detail screen. Nothing shows until setListVisible(true); then an
 * empty list gives one placeholder row and otherwise each comment gets one row. A row binds
 * avatar, bought badge, score and stars, a body span built with the activity title, pictures,
 * title, and like and reply counts from CommentLikeCache. Clicks go through WalaClickListener,
 * which reads the row position from the like view's tag and either calls the WalaActionListener or
 * records a like and redraws the like view in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.wala.WalaPictureView;
import com.alteria.model.Activity;
import com.alteria.model.Comment;
import com.alteria.model.Picture;
import com.alteria.util.WalaContentTool;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.ScoreView;
import com.alteria.views.TextViewFixTouchConsume;
import com.alteria.views.preview.ImagePreviewActivityHelper;

import java.util.List;

/**
 * 评论列表统一适配器
 */
public class WalaListAdapter extends BaseAdapter {
	private List<Comment> comments;// 短评集合
	private Context context;// 环境
	private WalaActionListener listener;// 评论事件监听
	/**
	 * Holds the flower count read after the latest like click; only the click handler uses it.
	 */
	private int likeCount = 0;
	private Activity activity;// 活动
	private boolean listVisible = false;// 是否显示列表

	/**
	 * 构造
	 * 
	 * @param context
	 *            环境
	 * @param comments
	 *            短评集合
	 * @param listener
	 *            短评，赞
	 */
	public WalaListAdapter(Context context, List<Comment> comments,
			WalaActionListener listener) {
		// The list is kept by reference, so changes the caller makes to it show on the next
		// layout.
		this.comments = comments;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 标记是否显示列表
	 */
	public void setListVisible(boolean listVisible) {
		this.listVisible = listVisible;
	}

	@Override
	public int getCount() {
		// Example: visible with no comments gives 1 placeholder row, with five gives 5; while
		// hidden the count is 0 whatever the list holds.
		if (listVisible) {
			int num = comments == null ? 0 : comments.size();
			return num == 0 ? 1 : num;
		}
		return 0;
	}

	/**
	 * 选择活动
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取短评项
	 */
	public Comment getComment(int position) {
		// Indexes straight into the list, so the position must be within it.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		WalaViewHolder holder;
		// The placeholder is inflated fresh each time and gets no tag, so it is never reused as a
		// comment row.
		if (comments == null || comments.size() == 0) {
			// 无短评数据
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wala_nodata, null);
			convertView.findViewById(R.id.wala_nodata_iv).setVisibility(
					View.GONE);
			TextView tvNodata = (TextView) convertView
					.findViewById(R.id.wala_nodata_tv);
			View viewLine = convertView.findViewById(R.id.wala_nodata_line);
			viewLine.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.VISIBLE);
		} else if (comments.size() > 0) {
			// 评论数据
			if (convertView != null) {
				// A recycled placeholder has no tag, so the holder is null and a comment row is
				// inflated instead.
				holder = (WalaViewHolder) convertView.getTag();
			} else {
				holder = null;
			}
			if (holder == null || convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.showwala_list_item, null);
				holder = new WalaViewHolder();
				holder.itemView = convertView.findViewById(R.id.wala_item);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.wala_item_iv_head);
				holder.buyIcon = (ImageView) convertView
						.findViewById(R.id.wala_item_iv_buy);
				holder.nicknameView = (TextView) convertView
						.findViewById(R.id.wala_item_tv_nickname);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.wala_item_tv_time);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.wala_item_rating);
				holder.scoreView = (ScoreView) convertView
						.findViewById(R.id.wala_item_grade);
				holder.bodyView = (TextView) convertView
						.findViewById(R.id.wala_item_tv_body);
				holder.pictureView = (WalaPictureView) convertView
						.findViewById(R.id.wala_item_iv_pict);
				holder.likeView = (ImageWithTextView) convertView
						.findViewById(R.id.wala_item_tv_zan);
				holder.replyCountView = (ImageWithTextView) convertView
						.findViewById(R.id.wala_item_reply_num);
				holder.replyView = (TextView) convertView
						.findViewById(R.id.wala_item_tv_reply);
				holder.replyContainer = convertView
						.findViewById(R.id.wala_item_reply);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.wala_item_tv_title);
				convertView.setTag(holder);
			}
			final Comment comment = getComment(position);
			
			HttpService.VOLLEY.startImageLoader(holder.headImage,
							comment.headpic, R.drawable.default_head,
							R.drawable.default_head, 90, 90);
			// 是否购票
			if (comment.isbuy.equalsIgnoreCase("1")) {
				holder.buyIcon.setVisibility(View.VISIBLE);
			} else {
				holder.buyIcon.setVisibility(View.GONE);
			}
			holder.nicknameView.setText(comment.nickname);
			holder.timeView.setText(comment.timedesc);

			holder.scoreView
					.setTextColor(AlteRiaApp.getInstance().getResources()
							.getColor(R.color.show_score));
			holder.scoreView.setBoldText(false);
			holder.scoreView.setSize(15, 10);
			if (StringUtil.isNotEmpty(comment.generalmark)) {
				holder.scoreView.setVisibility(View.VISIBLE);
				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.scoreView.setText(comment.generalmark);
				// generalmark must parse as a float; it is halved for the star bar, for example
				// "8" gives 4.0 stars.
				float score = (Float.valueOf(comment.generalmark)) / 2;
				holder.ratingBar.setRating(score);
			} else {
				holder.scoreView.setVisibility(View.GONE);
				holder.ratingBar.setVisibility(View.GONE);
			}

			holder.bodyView
					.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
							.getInstance());
			// The body is set only once an activity is given; without one the view keeps what a
			// recycled row last showed.
			if (activity != null) {
				SpannableString body = WalaContentTool.getCommentSpan(context, comment,
						activity.title);
				if (body != null && body.length() > 0) {
					holder.bodyView.setText(body);
					holder.bodyView.setVisibility(View.VISIBLE);
				} else {
					holder.bodyView.setVisibility(View.GONE);
				}
			}
			if (comment.spoiler) {
				// Spoiler comments use single line spacing, others a 1.4 multiplier.
				holder.bodyView.setLineSpacing(0, 1.0f);
			} else {
				holder.bodyView.setLineSpacing(0, 1.4f);
			}

			List<Picture> visiblePictures;
			int len = comment.pictureList.size();
			if (len > 0 && len < comment.pictureList.size()) {
				visiblePictures = comment.pictureList.subList(0, 1);
			} else {
				visiblePictures = comment.pictureList;
			}

			if (comment.pictureList.size() > 0) {
				holder.pictureView.setVisibility(View.VISIBLE);
				holder.pictureView.setPictureList(comment.pictureList);
				final List<Picture> finalVP = visiblePictures;
				holder.pictureView
						.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {

							@Override
							public void onClick(View view, int position) {
								// The tapped picture's cached bitmap is used if present, otherwise
								// the image drawn in the tapped view, as the preview's first
								// frame; the context must be an ActivitiesDetailActivity.
								String url = comment.pictureList.get(position)
										.getPictureUrl();
								Bitmap bitmap = HttpService.VOLLEY
										.getCachedBitmapLoader(ImageUrlUtil
												.getCacheUrl(url));
								if (bitmap == null) {
									bitmap = BitmapUtil
											.fromImageView((ImageView) view);
								}

								ImagePreviewActivityHelper
										.startActivity(
												(ActivitiesDetailActivity) context,
												view, finalVP, bitmap,
												position);
							}
						});
			} else {
				holder.pictureView.setVisibility(View.GONE);
			}

			if (StringUtil.isNotEmpty(comment.title)) {
				holder.titleView.setText(comment.title);
				holder.titleView.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}

			CommentLikeCache commentLikeCache = CommentLikeCache
					.getInstance(context);
			holder.likeView.setTextColor(context.getResources().getColor(
					R.color.common_t3));
			holder.replyCountView.setTextColor(context.getResources().getColor(
					R.color.common_t3));
			holder.replyCountView.setImgResource(R.drawable.wala_comment);
			int flowerNum = commentLikeCache.getFlowerCount(comment);
			// A count of 0 shows as empty text.
			holder.likeView.setText((flowerNum == 0 ? "" : flowerNum) + "");
			Drawable drawable;
			if (commentLikeCache.isCommentFavored(comment)) {
				drawable = context.getResources().getDrawable(R.drawable.wala_like);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.wala_dislike);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// The icon reflects whether the cache marks this comment as liked.
			holder.likeView.setImgResource(commentLikeCache
					.isCommentFavored(getComment(position)) ? R.drawable.wala_like
					: R.drawable.wala_dislike);
			// An empty, null or "0" reply count shows a single space; any other count gets a
			// leading space before the formatted number.
			if (StringUtil.isEmpty(comment.replycount) || comment.replycount.equals("0")) {
				holder.replyCountView.setText(" ");
			} else {
				holder.replyCountView.setText(" "+StringUtil.formatCount(comment.replycount));
			}
			// The position lives on the like view's tag, so all three click listeners read the
			// row's current position even after the holder is recycled.
			holder.likeView.setTag(position);
			holder.likeView.setOnClickListener(new WalaClickListener(holder));
			holder.replyCountView
					.setOnClickListener(new WalaClickListener(holder));
			holder.itemView.setOnClickListener(new WalaClickListener(holder));
		}
		return convertView;
	}

	/**
	 * ViewHolder
	 */
	class WalaViewHolder {
		// 父视图
		View itemView;

		// 头像、购票标示、昵称、评论时间、总分评论、详细评论、评论图片、赞、评论、点击回复参数区
		ImageView headImage;
		ImageView buyIcon;
		TextView nicknameView;
		TextView titleView;
		TextView timeView;
		RatingBar ratingBar;
		ScoreView scoreView;
		TextView bodyView;
		WalaPictureView pictureView;
		ImageWithTextView likeView;
		ImageWithTextView replyCountView;
		View replyContainer;
		TextView replyView;
	}

	/**
	 * 评论控件点击事件监听
	 */
	class WalaClickListener implements View.OnClickListener {
		private WalaViewHolder holder;

		/**
		 * 构造评论控件点击事件监听
		 */
		public WalaClickListener(WalaViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			// Each branch uses the position stored on the like view during the last bind,
			// whichever view was clicked.
			int position = (Integer) holder.likeView.getTag();
			switch (view.getId()) {
			// Tapping the row and tapping the reply count both open the comment.
			case R.id.wala_item:
				listener.onWalaItemClick(position);
				break;
			case R.id.wala_item_reply_num:
				listener.onWalaItemClick(position);
				break;
			case R.id.wala_item_tv_zan:
				// A logged-in tap always marks the comment liked, then re-reads its count and
				// redraws icon and text in place; a logged-out tap is passed on through
				// onEmptyAction.
				if (UserSession.getInstance().isLoggedIn()) {
					CommentLikeCache commentLikeCache = CommentLikeCache
							.getInstance(context);
					commentLikeCache
							.setCommentFavored(getComment(position), true);
					likeCount = commentLikeCache
							.getFlowerCount(getComment(position));

					Drawable drawable;
					if (commentLikeCache.isCommentFavored(getComment(position))) {
						drawable = context.getResources().getDrawable(R.drawable.wala_like);
					} else {
						drawable = context.getResources().getDrawable(R.drawable.wala_dislike);
					}
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					holder.likeView.setImgResource(commentLikeCache
							.isCommentFavored(getComment(position)) ? R.drawable.wala_like
							: R.drawable.wala_dislike);
					// Zero shows as empty text, any other count gets a leading space.
					holder.likeView.setText(likeCount == 0 ? "" : (" " + likeCount));
				} else {
					listener.onEmptyAction();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 评论按钮点击吃事件监听
	 */
	public interface WalaActionListener {
		/**
		 * Receives the list position of the tapped comment.
		 */
		public void onWalaItemClick(int position);

		public void onEmptyAction();
	}

}
