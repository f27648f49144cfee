/*
 * Base for adding and removing favourites. Subclasses fill items keyed by string ids. A message
 * posted to the main-looper handler whose what value matches a key delivers that item to
 * onItemReceived. addCollection and cancelCollection send the same tag and relatedid request and
 * differ only in the method parameter.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.core.net.http.volley.HttpService;

import java.util.HashMap;

/**
 * <br>Discription:
 * <br>  收藏共通基类
 *
 */
public abstract class CollectionBase<T> {

	protected HashMap<String, T> items = new HashMap<String, T>(); 
	protected Context context;
	protected CallbackHandler handler;
	
	//构造
	protected CollectionBase(Context context) {
		this.context = context;
		handler = new CallbackHandler(Looper.getMainLooper(), new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				// msg.what is turned into its decimal string for the lookup, so keys must use that
				// plain form; a message with what 42 finds the item stored under "42", and an
				// unknown code is ignored.
				if (items.containsKey(msg.what + "")) {
					onItemReceived(items.get("" +  msg.what));
				}
				return false;
			}
		});
	}
	
	protected abstract void onItemReceived(T item);
	
	//添加收藏
	protected void addCollection(String tag,String placeId){
		// Both favourite calls send these three parameters, so the request handler sees the same
		// fields and only the method value changes.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tag", tag);
		map.put("relatedid", placeId);
		map.put("method", "com.gewara.mobile.member.addCollection");
		FeedRequest request = new FeedRequest(3, map, new FeedCallback());				
		HttpService.VOLLEY.startCashLoad("", request, true);
	}
	
	//取消收藏
	protected void cancelCollection(String tag,String placeId){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tag", tag);
		map.put("relatedid", placeId);
		map.put("method", "com.gewara.mobile.member.cancelCollection");
		FeedRequest request = new FeedRequest(3, map, new FeedCallback());				
		HttpService.VOLLEY.startCashLoad("", request, true);
	}
}
