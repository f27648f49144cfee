/*
 * Renders one comment row in a drama detail list: avatar, buyer badge, nickname, time, score with
 * a rating bar, styled body, picture strip, title, and like and reply counts. bindComment fills
 * every view from a Comment plus the drama given at construction, and it reads the like state from
 * the shared CommentLikeCache. Taps on the row or reply count go to the list's comment listener,
 * and the like button records a like for logged-in users or calls onEmptyAction otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.wala.WalaPictureView;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Picture;
import com.alteria.util.WalaContentTool;
import com.alteria.views.BaseViewHolder;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.ScoreView;
import com.alteria.views.TextViewFixTouchConsume;
import com.alteria.views.preview.ImagePreviewActivityHelper;

import java.util.List;

public class WalaItemViewHolder extends BaseViewHolder implements View.OnClickListener{
	private View itemView;
	private ImageView headImage;
	private ImageView buyImage;
	private TextView nicknameView;
	private TextView timeView;
	private RatingBar ratingBar;
	private ScoreView gradeView;
	private TextViewFixTouchConsume bodyView;
	private WalaPictureView pictureView;
	private ImageWithTextView zanView;
	private ImageWithTextView replyView;
	private TextView titleView;
	/**
	 * Comment from the latest bind, which onClick reports to the listener.
	 */
	private Comment comment;
	private Drama drama;
	private ShowDetailAdapter.CommentActionListener itemListener;
	private ContentViewHolder.ContentListener callback;
	private Context context;
	/**
	 * Like count read back from the cache after the last like tap.
	 */
	private int likeCount = 0;
	private int pictureCount = 0;
	
	@Override
    public void resetView(Object object) {
		bindComment((Comment) object);
    }
	
	public WalaItemViewHolder(View contentView, Context context, ShowDetailAdapter.CommentActionListener itemListener, final Drama drama, ContentViewHolder.ContentListener callback) {
		super(contentView);
		this.itemListener = itemListener;
		this.context = context;
		this.drama = drama;
		itemView = findViewById(R.id.wala_item);
		headImage = (ImageView) findViewById(R.id.wala_item_iv_head);
		buyImage = (ImageView) findViewById(R.id.wala_item_iv_buy);
		nicknameView = (TextView) findViewById(R.id.wala_item_tv_nickname);
		timeView = (TextView) findViewById(R.id.wala_item_tv_time);
		ratingBar = (RatingBar) findViewById(R.id.wala_item_rating);
		gradeView = (ScoreView) findViewById(R.id.wala_item_grade);
		bodyView = (TextViewFixTouchConsume) findViewById(R.id.wala_item_tv_body);
		pictureView = (WalaPictureView) findViewById(R.id.wala_item_iv_pict);
		zanView = (ImageWithTextView) findViewById(R.id.wala_item_tv_zan);
		replyView = (ImageWithTextView) findViewById(R.id.wala_item_reply_num);
		titleView = (TextView) findViewById(R.id.wala_item_tv_title);
		this.callback = callback;
	}

	public void bindComment(final Comment comment) {
		this.comment = comment;
		// The default head drawable is passed for both fallback images, so a missing or failed
		// avatar looks the same.
		HttpService.VOLLEY.startImageLoader(headImage, comment.headpic, R.drawable.default_head, R.drawable.default_head, 90, 90);
		// isbuy must be non-null; "1" in any letter case shows the bought badge.
		if(comment.isbuy.equalsIgnoreCase("1")) {
			buyImage.setVisibility(View.VISIBLE);
		}
		else {
			buyImage.setVisibility(View.GONE);
		}
		nicknameView.setText(comment.nickname);
		timeView.setText(comment.timedesc);
		// Score styling is set on every bind, so a reset holder gets the same styling again.
		gradeView.setTextColor(AlteRiaApp.getAppContext().getResources().getColor(R.color.show_score));
		gradeView.setBoldText(false);
		gradeView.setSize(15, 10);
		if(StringUtil.isNotEmpty(comment.generalmark)) {
			gradeView.setVisibility(View.VISIBLE);
			ratingBar.setVisibility(View.VISIBLE);
			gradeView.setText(comment.generalmark);
			// The general mark is halved for the rating bar, so "8" gives 4.0; a mark that is not
			// a number makes Float.valueOf throw NumberFormatException.
			float ratingValue = Float.valueOf(comment.generalmark) / 2;
			ratingBar.setRating(ratingValue);
		}
		else {
			gradeView.setVisibility(View.GONE);
			ratingBar.setVisibility(View.GONE);
		}
		bodyView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		// The body is rebuilt only when a drama was supplied; with a null drama it keeps its
		// previous text and visibility.
		if(drama != null){
			SpannableString commentSpan = WalaContentTool.getCommentSpan(context, this.comment, drama.dramaname);
			if(commentSpan != null && commentSpan.length() > 0){
				bodyView.setText(commentSpan);
				bodyView.setVisibility(View.VISIBLE);
			}
			else{
				bodyView.setVisibility(View.GONE);
			}
			
		}
		// Spoiler comments get single line spacing; all others get 1.4 times.
		if(this.comment.spoiler) {
			bodyView.setLineSpacing(0, 1.0f);
		}
		else {
			bodyView.setLineSpacing(0, 1.4f);
		}
		List<Picture> previewPictures = null;
		pictureCount = comment.pictureList.size();
		if(pictureCount > 0 && pictureCount < comment.pictureList.size()){
			previewPictures = comment.pictureList.subList(0, 1);
		}else{
			previewPictures = comment.pictureList;
		}
		if(comment.pictureList.size() > 0) {
			pictureView.setVisibility(View.VISIBLE);
			// The strip gets every picture; a tap sends the tapped index and a bitmap to the
			// preview screen, using the cached full image or, if none is cached, the tapped view's
			// own bitmap.
			pictureView.setPictureList(comment.pictureList);
			final List<Picture> previewList = previewPictures;
			pictureView.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {
				
				@Override
				public void onClick(View view, int index) {
					String key = comment.pictureList.get(index).getPictureUrl();
					Bitmap bmp = HttpService.VOLLEY.getCachedBitmapLoader(ImageUrlUtil.getCacheUrl(key));
					if(bmp == null){
						bmp = BitmapUtil.getBitmap((ImageView)view);
					}
					// The cast requires the holder's context to be a ShowDetailActivity.
					ImagePreviewActivityHelper.startActivity((ShowDetailActivity)context, view, previewList, bmp, index);
				}
			});
		}
		else {
			pictureView.setVisibility(View.GONE);
		}
		if(StringUtil.isNotEmpty(comment.title)){
			titleView.setText(comment.title);
			titleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
		}
		// The like count and icon come from CommentLikeCache for this comment, not from the
		// comment fields.
		final CommentLikeCache likeCache = CommentLikeCache.getInstance(context);
		zanView.setTextColor(context.getResources().getColor(R.color.common_t3));
		replyView.setTextColor(context.getResources().getColor(R.color.common_t3));
		replyView.setImgResource(R.drawable.wala_comment);
		int flowerCount = likeCache.getFlowerCount(comment);
		// A zero count shows as blank text: 0 gives "" and 12 gives "12".
		zanView.setText((flowerCount == 0 ? "" : flowerCount) + "");
		Drawable dLike;
		if(likeCache.isCommentFavored(comment)){
			dLike = context.getResources().getDrawable(R.drawable.wala_like);
		}else{
			dLike = context.getResources().getDrawable(R.drawable.wala_dislike);
		}
		dLike.setBounds(0, 0, dLike.getMinimumWidth(), dLike.getMinimumHeight());
		zanView.setImgResource(likeCache.isCommentFavored(comment) ? R.drawable.wala_like : R.drawable.wala_dislike);
		// A missing or "0" reply count leaves a single space; otherwise the formatted count
		// follows a leading space.
		if(StringUtil.isEmpty(comment.replycount) || comment.replycount.equals("0")){
			replyView.setText(" ");
		}else{
			replyView.setText(" " + StringUtil.formatCount(comment.replycount));
		}
		// The holder handles all three clicks itself and dispatches them on view id in onClick.
		zanView.setOnClickListener(this);
		replyView.setOnClickListener(this);
		itemView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Taps on the reply count and on the row both open the comment through the listener,
			// with the comment's own position.
			case R.id.wala_item_reply_num:
				itemListener.onCommentClick(comment, comment.position);
				break;
			case R.id.wala_item:
				itemListener.onCommentClick(comment, comment.position);
				break;
			case R.id.wala_item_tv_zan:
				// A like tap only ever marks the comment favored and never removes the like; a
				// logged-out user triggers onEmptyAction instead.
				if(UserSession.getInstance().isLoggedIn()) {
					CommentLikeCache commentLikeCache = CommentLikeCache.getInstance(context);
					commentLikeCache.setCommentFavored(comment, true);
					likeCount = commentLikeCache.getFlowerCount(comment);
					Drawable dLike;
					if(commentLikeCache.isCommentFavored(comment)){
						dLike = context.getResources().getDrawable(R.drawable.wala_like);
					}else{
						dLike = context.getResources().getDrawable(R.drawable.wala_dislike);
					}
					dLike.setBounds(0, 0, dLike.getMinimumWidth(), dLike.getMinimumHeight());
					zanView.setImgResource(commentLikeCache.isCommentFavored(comment) ? R.drawable.wala_like : R.drawable.wala_dislike);
					zanView.setText((likeCount == 0 ? "" : likeCount) + "");
				}
				else {
					itemListener.onEmptyAction();
				}
				break;
				
			default:
				break;
			}
	}
	
}
