/*
 * Renders a list of Comment rows, each with avatar, purchase badge, score and star rating, body
 * text, pictures, title, like count and reply count. getView inflates showwala_list_item only for
 * a new view, caches its child views in a WalaItemViewHolder stored as the view's tag, then
 * rebinds every field from the comment at that position. Like state and counts come from the
 * shared CommentLikeCache. Taps on the row, reply count and like button go through
 * ItemClickListener, which reads the row position from the like view's tag; the first two pass it
 * to the WalaDetailListener, while the like button marks the comment favored or opens login.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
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
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.activities.wala.WalaListActivity;
import com.alteria.activities.wala.WalaPictureView;
import com.alteria.model.Comment;
import com.alteria.model.News;
import com.alteria.model.Picture;
import com.alteria.util.WalaContentTool;
import com.alteria.views.ImageWithTextView;
import com.alteria.views.ScoreView;
import com.alteria.views.TextViewFixTouchConsume;
import com.alteria.views.preview.ImagePreviewActivityHelper;

import java.util.List;

public class WalaCommentAdapter extends BaseAdapter {
	/**
	 * Receives the position of a row whose body or reply count was tapped.
	 */
	private WalaDetailListener detailListener;
	private List<Comment> comments;
	private Context context;
	/**
	 * Its title is passed to WalaContentTool when building body text; while it is null, getView
	 * leaves the body view as it was.
	 */
	private News news;
	/**
	 * Like count read back from the cache on the most recent like tap.
	 */
	private int likeCount=0;

	/**
	 * Implemented by the host to open the detail screen for the comment at a list position.
	 */
	public interface WalaDetailListener {
		public void switchToWalaDetail(int position);
	}

	public  WalaCommentAdapter(Context context,List<Comment> comments,WalaDetailListener detailListener){
		this.comments=comments;
		this.context=context;
		this.detailListener=detailListener;
	}
	/**
	 * Triggers no redraw itself, so rows already on screen keep their old body until the list is
	 * refreshed.
	 */
	public void setNews(News news){
		this.news=news;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return comments==null?0:comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}
    /**
     * No range or null check: position must lie in 0..getCount()-1.
     */
    public Comment getComment(int position){
    	return comments.get(position);
    }
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WalaItemViewHolder holder = null;
		if(convertView==null){
			// Inflated with a null parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.showwala_list_item, null);
			holder = new WalaItemViewHolder();
			holder.rootView=convertView.findViewById(R.id.wala_item);
			holder.headImage = (ImageView)convertView.findViewById(R.id.wala_item_iv_head);
			holder.buyImage = (ImageView)convertView.findViewById(R.id.wala_item_iv_buy);
			holder.nickname = (TextView)convertView.findViewById(R.id.wala_item_tv_nickname);
			holder.time = (TextView)convertView.findViewById(R.id.wala_item_tv_time);
			holder.rating=(RatingBar)convertView.findViewById(R.id.wala_item_rating);
			holder.score= (ScoreView) convertView.findViewById(R.id.wala_item_grade);
			holder.body = (TextView)convertView.findViewById(R.id.wala_item_tv_body);
			holder.pictures = (WalaPictureView)convertView.findViewById(R.id.wala_item_iv_pict);
			holder.zanView = (ImageWithTextView)convertView.findViewById(R.id.wala_item_tv_zan);
			holder.replyNumView = (ImageWithTextView)convertView.findViewById(R.id.wala_item_reply_num);
			holder.replyText = (TextView)convertView.findViewById(R.id.wala_item_tv_reply);
			holder.replyContainer = convertView.findViewById(R.id.wala_item_reply);
			holder.title = (TextView)convertView.findViewById(R.id.wala_item_tv_title);
			// Storing the holder as the tag lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (WalaItemViewHolder) convertView.getTag();
		}
		final Comment comment=comments.get(position);
		HttpService.VOLLEY.startImageLoader(holder.headImage, comment.headpic, R.drawable.default_head, R.drawable.default_head, 90, 90);
		// isbuy must be non-null; "1" in any case shows the badge, anything else hides it.
		if(comment.isbuy.equalsIgnoreCase("1")){
			holder.buyImage.setVisibility(View.VISIBLE);
		}else{
			holder.buyImage.setVisibility(View.GONE);
		}
		holder.nickname.setText(comment.nickname);
	    holder.time.setText(comment.timedesc);
	    holder.score.setTextColor(AlteRiaApp.getInstance().getResources().getColor(R.color.show_score));
	    holder.score.setBoldText(false);
	    holder.score.setSize(15, 10);
	    // An empty mark hides both the score text and the rating bar.
	    if(StringUtil.isNotEmpty(comment.generalmark)){
	    	holder.score.setVisibility(View.VISIBLE);
	    	holder.rating.setVisibility(View.VISIBLE);
		    holder.score.setText(comment.generalmark);
		    // The mark is shown as text and halved for the stars, e.g. "8.6" gives 4.3; a
		    // non-numeric mark makes Float.valueOf throw NumberFormatException.
		    float star=Float.valueOf(comment.generalmark)/2;
		    holder.rating.setRating(star);
	    }else{
	    	holder.score.setVisibility(View.GONE);
	    	holder.rating.setVisibility(View.GONE);
	    }
	    
		holder.body.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		if(news!=null){
			// Body is built from the comment and the news title; a null or empty span hides the
			// body.
			SpannableString spanText =WalaContentTool.getCommentSpan(context, comment, news.title);
			if(spanText!=null&&spanText.length()>0){
		      holder.body.setText(spanText);
		      holder.body.setVisibility(View.VISIBLE);
			}else{
			  holder.body.setVisibility(View.GONE);
			}
		}
		// Spoiler comments get plain line spacing; all others are spaced at 1.4 times.
		if(comment.spoiler){
			holder.body.setLineSpacing(0, 1f);
		}else{
			holder.body.setLineSpacing(0, 1.4f);
		}
		// pictureList is used without a null check, so every Comment needs a non-null list.
		int picCount=comment.pictureList.size();
		List<Picture> previewPictures=null;
		if(picCount>0&&picCount<comment.pictureList.size()){
			previewPictures=comment.pictureList.subList(0, 1);
		}else{
			previewPictures=comment.pictureList;
		}
		if (comment.pictureList.size() > 0) {
			holder.pictures.setVisibility(View.VISIBLE);
			holder.pictures.setPictureList(comment.pictureList);
			// Final copy so the anonymous listener below can capture it and hand it to the preview
			// with the tapped index.
			final List<Picture> shownPictures=previewPictures;
			holder.pictures.setChildOnClickListener(new WalaPictureView.PictureOnClickListener(){

				@Override
				public void onClick(View photo, int index) {
					String photoUrl=comment.pictureList.get(index).getPictureUrl();
					// Prefers the bitmap in Volley's cache under the cache form of the URL; on a
					// miss it takes one from the tapped ImageView, so the preview always gets a
					// starting image.
					Bitmap bitmap=HttpService.VOLLEY.getCachedBitmapLoader(ImageUrlUtil.getCacheUrl(photoUrl));
					if(bitmap==null)bitmap=BitmapUtil.fromImageView((ImageView) photo);
					ImagePreviewActivityHelper.startActivity(context,photo, shownPictures, bitmap, index);
				}
				
			});
		} else {
			holder.pictures.setVisibility(View.GONE);
		}
		
		if (StringUtil.isNotEmpty(comment.title)) {
			holder.title.setText(comment.title);
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
	
		// Fetched on every bind; it supplies both the like count and whether this comment is
		// favored.
		CommentLikeCache like= CommentLikeCache.getInstance(context);
		holder.zanView.setTextColor(context.getResources().getColor(R.color.common_t3));
		holder.replyNumView.setTextColor(context.getResources().getColor(R.color.common_t3));
		holder.replyNumView.setImgResource(R.drawable.wala_comment);
				
		int zanCount=like.getFlowerCount(comment);
		// A zero count shows blank text; a count of 5 shows "5".
		holder.zanView.setText((zanCount== 0 ? "" : zanCount) +"");
		Drawable temp;
		if(like.isCommentFavored(comment)){
			temp=context.getResources().getDrawable(R.drawable.wala_like);
		}else{
			temp = context.getResources().getDrawable(R.drawable.wala_dislike);
		}
		temp.setBounds(0, 0, temp.getMinimumWidth(), temp.getMinimumHeight());
		holder.zanView.setImgResource(like.isCommentFavored(getComment(position))?R.drawable.wala_like:R.drawable.wala_dislike);
		// Null, empty or "0" reply counts show a single space; otherwise a space precedes the
		// formatted count.
		if(StringUtil.isEmpty(comment.replycount)||comment.replycount.equals("0")){
			holder.replyNumView.setText(" ");
		}else{
			holder.replyNumView.setText(" "+StringUtil.formatCount(comment.replycount));
		}
		// The position is written to the like view's tag on every bind, so after recycling all
		// three listeners read the row's current position, not the one the view was first created
		// for.
		holder.zanView.setTag(position);
		// A new listener is made per view on each bind; all share the holder and branch on the
		// clicked view's id.
		holder.zanView.setOnClickListener(new ItemClickListener(holder));
		holder.replyNumView.setOnClickListener(new ItemClickListener(holder));
		holder.rootView.setOnClickListener(new ItemClickListener(holder));
		return convertView;
	}
	
    /**
     * Cached child views of one row, reused along with the row view through its tag.
     */
    class WalaItemViewHolder{
    	View rootView;
    	ImageView headImage;
    	ImageView buyImage;
    	TextView nickname;
    	TextView title;
    	TextView time;
    	RatingBar rating;
    	ScoreView score;
    	TextView body;
    	WalaPictureView pictures;
    	ImageWithTextView zanView;
    	ImageWithTextView replyNumView;
    	View replyContainer;
    	TextView replyText;
    }
    
    /**
     * Keeps the holder rather than a position, so a recycled row reports whatever position was
     * bound last.
     */
    class ItemClickListener implements View.OnClickListener{
    	private WalaItemViewHolder holder;
    	public ItemClickListener(WalaItemViewHolder holder){
    		this.holder=holder;
    	}
		@Override
		public void onClick(View v) {
			// Written in getView just before these listeners are attached.
			int position=(Integer) (holder.zanView.getTag());
			String commentId=comments.get(position).commentid;
			switch (v.getId()) {
			case R.id.wala_item:
				detailListener.switchToWalaDetail(position);
				break;
			case R.id.wala_item_reply_num:
				detailListener.switchToWalaDetail(position);
				break;
			case R.id.wala_item_tv_zan:
				// Logged-in users mark the comment favored; true is always passed, so this path
				// never clears a like.
				if(UserSession.getInstance().isLoggedIn()){
					CommentLikeCache likeCache= CommentLikeCache.getInstance(context);
					likeCache.setCommentFavored(comments.get(position), true);
					// Count and icon are reread from the cache after the update; the text here
					// gets a leading space, e.g. " 6", unlike in getView.
					likeCount=likeCache.getFlowerCount(comments.get(position));
					Drawable temp;
					if(likeCache.isCommentFavored(comments.get(position))){
						temp=context.getResources().getDrawable(R.drawable.wala_like);
					}else{
						temp = context.getResources().getDrawable(R.drawable.wala_dislike);
					}
					temp.setBounds(0, 0, temp.getMinimumWidth(), temp.getMinimumHeight());
					holder.zanView.setImgResource(likeCache.isCommentFavored(getComment(position))?R.drawable.wala_like:R.drawable.wala_dislike);
					holder.zanView.setText((likeCount==0? "" : " "+likeCount));
				}else{
					// Logged-out users go to login with the comment id as an extra and request
					// code 1028; context must be a WalaListActivity or the casts below throw
					// ClassCastException.
					Intent intent = new Intent(context, UserLoginActivity.class);
					intent.putExtra("commentid", commentId);
					((WalaListActivity)context).startActivityForResult(intent, 1028);
					((WalaListActivity) context).overridePendingTransition(R.anim.push_top_in,0);
				}
                break;
			}
		}
    }

}
