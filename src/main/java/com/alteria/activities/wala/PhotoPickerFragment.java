/*
 * Shows the device album as a selectable grid and passes picked or camera photos back to the host,
 * which is cast to WalaPhotosActivity throughout. After the activity is created, a background task
 * loads the album and flags pictures whose URL the host already holds. It then builds the grid
 * adapter and ends the loading view on the main thread. Preview events from EventBus toggle
 * selection in that adapter. A camera result adds the new photo to the host's list and finishes
 * the host with the whole selection.
 */
package com.alteria.activities.wala;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.volley.toolbox.Scheme;
import com.alteria.R;
import com.alteria.model.Picture;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.BigImagePreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.OptionState;
import unnamed.PhotoGridAdapter;
import unnamed.WalaPhotoAdapter;

public class PhotoPickerFragment extends Fragment implements CommonLoadView.CommonLoadListener {
	public static final int IMAGE_FROM_CAMERA = 1;
	/**
	 * Given to the grid's view animator before the adapter is attached, so item animations start
	 * after this delay.
	 */
	private static final int INITIAL_DELAY_MILLIS = 300;
	private ArrayList<Picture> imageList;
	private CommonLoadView commonLoadView;
	private GridView gridPhoto;
	private PhotoGridAdapter photoAdapter;
	private BigImagePreview mImgBig;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroy, so preview events reach onEventMainThread
		// for the fragment's whole lifetime.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.fragment_wala_photos, container, false);
	    initView(v);
		return v;
	}
	
	private void initView(View mView){
		commonLoadView = (CommonLoadView) mView.findViewById(R.id.tipRL);
		commonLoadView.setCommonLoadListener(this);
		// The loading view started here is cleared by loadSuccess in LoadPhotosTask.onPostExecute.
		commonLoadView.startLoad();
		gridPhoto = ((GridView)mView.findViewById(R.id.wala_photo_gridview));
	}
	
	/**
	 * Called from onActivityCreated because the task casts getActivity() to the host. A fresh list
	 * is made for each load.
	 */
	private void initData(){
		imageList = new ArrayList<Picture>();
		new LoadPhotosTask().execute();
	}
	
	public void setBigPreview(BigImagePreview big){
		this.mImgBig = big;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	class LoadPhotosTask extends AsyncTask<Void, Void, Object>{

		private LoadPhotosTask() {
		}

		/**
		 * Runs off the main thread. Each picture is compared by URL with the host's selection
		 * until the first match. With 200 album pictures and 5 selected, at most 1000 comparisons
		 * are made.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			AlbumHelper.getHelper().init(getActivity());
			imageList.addAll(AlbumHelper.getHelper().getImagesList(true));
			List<Picture> sList = ((WalaPhotosActivity)getActivity()).getImageList();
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
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the main thread only after doInBackground has filled imageList.
			photoAdapter = new PhotoGridAdapter(new WalaPhotoAdapter(PhotoPickerFragment.this, imageList, gridPhoto, mImgBig));
			photoAdapter.setAbsListView(gridPhoto);
			photoAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
			gridPhoto.setAdapter(photoAdapter);
			commonLoadView.loadSuccess();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case PhotoPickerFragment.IMAGE_FROM_CAMERA:{
					Uri imageUri;
					// Without a returned URI, the adapter's getCameraUri is used instead.
					if (data == null || data.getData() == null){
						//it means it is a Camera Image
						imageUri = ((WalaPhotoAdapter)photoAdapter.getBaseAdapter()).getCameraUri();					
					} else{
						imageUri = data.getData();
					}
					if(imageUri != null){
						// The path comes from MediaStore, or from the URI itself if that query
						// fails. Width and height are set only when the file exists.
						String path = getRealPathFromURI(imageUri, getActivity());
						File file = new File(path);
						Picture p = new Picture();
						p.setPictureUrl(Scheme.FILE.wrap(path));
						if(file.exists()){
							BitmapFactory.Options option = new BitmapFactory.Options();
							// Decodes only the header, filling outWidth and outHeight without
							// allocating a bitmap.
							option.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, option);
							p.setWidth(option.outWidth);
							p.setHeight(option.outHeight);
						}
						((WalaPhotosActivity)getActivity()).addToList(p);
						// The result carries the host's full selection, now including the new
						// photo.
						Intent intent = new Intent(getActivity(), WalaSend2Activity.class);
						intent.putExtra("intent_photoinfo", ((WalaPhotosActivity)getActivity()).getImageList());
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void commonLoad() {
		
	}
	
	public ArrayList<Picture> getImageList(){
		return imageList;
	}
	
	private void photoPreviewState(OptionState state){
		// Code 1 marks events for this grid, while PosterPickerFragment reacts to code 0. Style is
		// the grid position.
		if(state.code == 1){
			if(state.checked){
				((WalaPhotoAdapter)photoAdapter.getBaseAdapter()).selectPicture(state.style);
	
			} else{
				((WalaPhotoAdapter)photoAdapter.getBaseAdapter()).deselectPicture(state.style);
			}
		} 
	}
	
	
	/**
	 * EventBus calls this on the main thread by its name. Only type 13, carrying an OptionState,
	 * is handled.
	 */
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
	
	/**
	 * Queries the DATA column synchronously on the calling thread. Any exception, such as no
	 * cursor, no row or no column, falls back to contentUri.getPath(). The cursor is closed in
	 * every case.
	 */
	public static String getRealPathFromURI(Uri contentUri, Context context) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
			cursor = loader.loadInBackground();
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return contentUri.getPath();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
