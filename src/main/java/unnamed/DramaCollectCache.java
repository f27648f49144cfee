/*
 * Caches per-drama collect state in the inherited items map, keyed by drama id, in the same way as
 * the comment like cache. Reads seed the map from the Drama the first time it is seen. Toggles
 * change the state at once and queue a delayed message keyed by the numeric id. onItemReceived
 * sends the current state through addCollection or cancelCollection and posts an EventBus update.
 */
package unnamed;

import android.content.Context;

import com.alteria.model.Drama;
import com.alteria.statsasync.model.EventDeliverModel;
import de.greenrobot.event.EventBus;

public class DramaCollectCache extends CollectionBase<DramaCollectState> {
	
	protected static DramaCollectCache instance;
	
	protected DramaCollectCache(Context context){
		super(context);
	}
	
	public static synchronized DramaCollectCache getInstance(Context context){
		if(instance==null)
			instance = new DramaCollectCache(context.getApplicationContext());
		return instance;
	}
	
	/**
	 * 每隔一段时间更新到后台
	 */
	@Override
	public void onItemReceived(DramaCollectState state) {
		
		if(state.favored){
			addCollection("drama", state.id);
		}
		else{
			cancelCollection("drama", state.id);
		}
		
		EventBus.getDefault().post(new EventDeliverModel(65281, state));
		
	}
	
	public boolean isDramaCollected(Drama drama){
		boolean collected = false;
		if(!UserSession.getInstance().isLoggedIn()){
			collected = false;
		}
		//缓存找得到，直接返回
		else if(items.containsKey(drama.dramaid)){
			collected = items.get(drama.dramaid).favored;
		}
		//缓存中没有时，写入并返回对象中的
		else{
			DramaCollectState state = new DramaCollectState(drama.dramaid, drama.isCollected(), -1, drama.getCollectedTimes());
			items.put(drama.dramaid, state);
			collected = drama.isCollected();
		}
		return collected;
	}
	
	public int getCollectTimes(Drama drama){
		int collectTime;
		if(items.containsKey(drama.dramaid)){//缓存找得到，直接返回
			DramaCollectState state = items.get(drama.dramaid);
			// The collect count is kept in the state's flowerNum field, which toggle moves up or
			// down by one.
			collectTime = state.flowerNum;
		}else{//缓存中没有时，写入并返回对象中的
			DramaCollectState state = new DramaCollectState(drama.dramaid, drama.isCollected(), -1, drama.getCollectedTimes());
			items.put(drama.dramaid, state);
			collectTime = drama.getCollectedTimes();
		}
		return collectTime;
	}
	
	public synchronized void toggleDramaCollect(Drama drama){
		if(items.containsKey(drama.dramaid)){
			DramaCollectState state = items.get(drama.dramaid);
			state.toggle();
		}else{
			DramaCollectState state = new DramaCollectState(drama.dramaid, drama.isCollected(), -1, drama.getCollectedTimes());
			items.put(drama.dramaid, state);
			state.toggle();
		}
		// A non-numeric drama id throws NumberFormatException here, after the local toggle has
		// already been applied; repeated toggles within one second replace the queued message.
		int key = Integer.parseInt(drama.dramaid);
		handler.removeMessages(key);
		handler.sendEmptyMessageDelayed(key, 1000);
	}
}
