/*
 * Keeps per-comment like state in the inherited items map, keyed by comment id, so screens see a
 * like at once while the server call is deferred. Reads seed the map from the Comment the first
 * time it is seen. setCommentFavored toggles the state locally and queues a delayed message keyed
 * by the numeric id. onItemReceived sends the flower request for a state and may post an EventBus
 * update.
 */
package unnamed;

import android.content.Context;

import com.alteria.model.Comment;
import com.alteria.statsasync.model.EventDeliverModel;
import de.greenrobot.event.EventBus;

/**
 * 点赞缓存
 *
 */
public class CommentLikeCache extends CollectionBase<CommentLikeState>{
	
	protected static CommentLikeCache instance;
	
	protected CommentLikeCache(Context context){
		super(context);
	}
	
	/**
	 * Lazily creates one instance bound to the application context, so the cache outlives any
	 * single activity.
	 */
	public static synchronized CommentLikeCache getInstance(Context context){
		if(instance==null)
			instance = new CommentLikeCache(context.getApplicationContext());
		return instance;
	}
	
	@Override
	protected void onItemReceived(final CommentLikeState state){
		CommentApi2.addFlower(state.id, new CommentApi2.FlowerCallback() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String tip) {
			}

			@Override
			public void onFail(String errmsg) {
				
			}
		});
		// pending is cleared as soon as the request is issued, not when its callback reports back.
		// notifyEnabled is reset to true so that one silent toggle does not silence later updates.
		state.pending = false;
		if(state.notifyEnabled){
			EventBus.getDefault().post(new EventDeliverModel(6, state));
		}
		state.notifyEnabled = true;
	}
	
	public void updateFlowerCount(Comment comment, int flowerNum){
		if(items.containsKey(comment.commentid)){
			// For a cached comment only userFlowers is refreshed. An unseen comment is seeded with
			// the argument as userFlowers and the comment's own count as flowerNum.
			if(items.get(comment.commentid).userFlowers!=flowerNum){
				items.get(comment.commentid).setUserFlowers(flowerNum);
			}
		}
		else{
			CommentLikeState state = new CommentLikeState(comment.commentid, comment.isFavored() , flowerNum, comment.getFlowerNum());
			items.put(comment.commentid, state);
		}
	}
	/**
	 * 评论是否被赞
	 */
	public boolean isCommentFavored(Comment comment){
		boolean favored = false;
		// Logged-out users always see not-favored, and nothing is cached for them.
		if(!UserSession.getInstance().isLoggedIn()){
			favored = false;
		}
		else if(items.containsKey(comment.commentid)){
			favored = items.get(comment.commentid).favored;
		}
		else{
			CommentLikeState state = new CommentLikeState(comment.commentid, comment.isFavored(), -1, comment.getFlowerNum());
			items.put(comment.commentid, state);
			favored = comment.isFavored();
		}
		return favored;
	}
	
	public int getFlowerCount(Comment comment){
		int flowerNum;
		if(items.containsKey(comment.commentid)){
			flowerNum = items.get(comment.commentid).flowerNum;
		}
		else{
			CommentLikeState state = new CommentLikeState(comment.commentid, comment.isFavored(), -1, comment.getFlowerNum());
			items.put(comment.commentid, state);
			flowerNum = comment.getFlowerNum();
		}
		return flowerNum;
	}
	
	public synchronized void setCommentFavored(Comment comment, boolean flowered){
		CommentLikeState state;
		if(items.containsKey(comment.commentid)){
			state = items.get(comment.commentid);
			state.toggle();
		}else{
			state = new CommentLikeState(comment.commentid, comment.isFavored(), -1, comment.getFlowerNum());
			items.put(comment.commentid, state);
			state.toggle();
		}
		// flowered becomes notifyEnabled, so passing false suppresses the EventBus post for this
		// one round.
		state.notifyEnabled = flowered;
		int key = 0;
		try {
			key = Integer.parseInt(comment.commentid);
		} catch (Exception e) {
		}
		// A comment id that is not a number, or is 0, is toggled locally but never queued;
		// repeated toggles within one second replace the queued message.
		if(key==0)
			return;
		state.pending = true;
		handler.removeMessages(key);
		handler.sendEmptyMessageDelayed(key, 1000);
	}
	
}
