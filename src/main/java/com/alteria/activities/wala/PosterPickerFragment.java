/*
 * Lists poster pictures for the host WalaPhotosActivity and keeps their selected state in step
 * with the host's selection list. loadMoviePictures gets a page of pictures over Volley, or from
 * cache on 2G, and feeds it to initPics. initPics marks pictures the host already holds, hands
 * them to the WalaSendPosterList view and clears the loading view. Preview events of type 13 with
 * code 0 flip one picture's state in the view, on the Picture and in the host's list.
 */
package com.alteria.activities.wala;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.model.Picture;
import com.alteria.model.wala.Feed;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.BigImagePreview;
import com.alteria.views.WalaSendPosterList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CacheKeyUtil;
import de.greenrobot.event.EventBus;
import unnamed.FeedRequest2;
import unnamed.NetworkState;
import unnamed.OptionState;
import unnamed.PhotoFeed;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

public class PosterPickerFragment extends Fragment implements CommonLoadView.CommonLoadListener{
	/**
	 * Set as the tag on each request so that onDestroy can cancel this fragment's pending ones.
	 */
	private final String TAG = PosterPickerFragment.class.getSimpleName();
	
	private CommonLoadView commonLoadView;
	private WalaSendPosterList photoListView;
	private BigImagePreview mImgBig;
	private ArrayList<Picture> imageList = new ArrayList<Picture>();
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fragment_wala_poster_picker, container, false);
	    initView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		HttpService.VOLLEY.cancelRequest(TAG);
		super.onDestroy();
	}
	
	private void initView(final View mView){
		commonLoadView = (CommonLoadView) mView.findViewById(R.id.tipRL);
		commonLoadView.setCommonLoadListener(this);
		photoListView = (WalaSendPosterList) mView.findViewById(R.id.wala_poster_picker);
		photoListView.setBaseActivity((WalaPhotosActivity)getActivity());
		// mImgBig is passed on only here, so setBigPreview must be called before the view is
		// created.
		photoListView.setBigPreview(mImgBig);
	}

	@Override
	public void commonLoad() {
		initData();
	}
	
	private void initData(){
	}
	
	private void loadMoviePictures(String tag, String relatedId, int from, int maxNum){
		Object result;
		if(NetworkState.getInstance().is2G()){
			// On 2G only the cache is read and the load view is marked failed; if an entry exists,
			// initPics below still fills the list. The key joins the four arguments: tag "a",
			// relatedId "12", from 0 and maxNum 20 give "a12020".
			result = HttpService.VOLLEY.loadCache(CacheKeyUtil.buildKey("picture_list", tag+relatedId+from+maxNum));
			commonLoadView.loadFail();
		}
		else{
			HashMap<String, String> reqParam = new HashMap<String, String>();
			reqParam.put("tag", tag);
			reqParam.put("relatedid", relatedId);
			reqParam.put("from", String.valueOf(from));
			reqParam.put("maxnum", String.valueOf(maxNum));
			reqParam.put("method", "com.gewara.mobile.picture.pictureList");
			
			// Callbacks drive the load view: onStart starts it, success goes through initPics, and
			// failure shows a toast of the server or Volley message and marks it failed.
			FeedRequest2 request = new FeedRequest2(45, reqParam, new ResponseCallbacks.ImageResponseListener<Feed>(){

				@Override
				public void onResponse(Feed result) {
					if (result != null && result.success()) {
						PhotoFeed photo = (PhotoFeed)result;
						initPics(photo);
					} else {
						if (result != null) {
							AppToast.ShowToast(result.error);
						}
						commonLoadView.loadFail();
					} 
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					AppToast.ShowToast(error.getMessage());
					commonLoadView.loadFail();
				}

				@Override
				public void onStart() {
					commonLoadView.startLoad();
				}
			});
			request.setTag(TAG);
			
			request.setCacheTime(7*24*60*60);
			// A non-null return is treated as a cached PhotoFeed and shown at once below.
			result = HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("picture_list", tag+relatedId+from+maxNum), request, 
					false); 
		}
		if(result != null){
			initPics((PhotoFeed) result);
		}
	}
	
	private void initPics(PhotoFeed photoList){
		// Replaces imageList with the server's list, so positions in later preview events index
		// into this latest page. A null list skips the view update and loadSuccess.
		imageList = photoList.getPictures();
		List<Picture> sList = ((WalaPhotosActivity)getActivity()).getImageList();
		if(imageList != null){
			for(int i = 0 ; i < imageList.size() ; i++){
				Picture p = imageList.get(i);
				for(int j = 0 ; j < sList.size(); j++){
					Picture selected  = sList.get(j);
					if(selected.getPictureUrl().equals(p.getPictureUrl())){
						p.setSelected(true);
						break;
					}
				}
			}
			photoListView.addChildView(imageList);
			commonLoadView.loadSuccess();
		}
	}
	
	public void setBigPreview(BigImagePreview big){
		this.mImgBig = big;
	}
	
	
	private void photoPreviewState(OptionState state){
		// Style is the picture's position in imageList. Both branches update the view, the
		// Picture's flag and the host's list together so the three agree.
		if(state.code == 0){
			if(state.checked){
				int position = state.style;
				photoListView.changeShow(position, true);
				Picture p = imageList.get(position);
				p.setSelected(true);
				((WalaPhotosActivity)getActivity()).addToList(p);
			} else{
				int position = state.style;
				photoListView.changeShow(position, false);
				Picture p = imageList.get(position);
				p.setSelected(false);
				((WalaPhotosActivity)getActivity()).removeFromList(p);
			}
		} 
	}
	
	public void onEventMainThread(EventDeliverModel event) {
		Object eventData = event.data;
		switch(event.type){
		case 13:
			photoPreviewState((OptionState) eventData);
			break;
		default:
			break;
		}
	}
	
}
