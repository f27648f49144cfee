/*
 * Backs a three-column photo picker grid. When the owning fragment is a PhotoPickerFragment,
 * adapter position 0 is a camera button and every picture sits one position later, so headerCount
 * is subtracted to index pictures and added back when refreshing cells. Selection lives on each
 * Picture and is mirrored in WalaPhotosActivity through addToList, removeFromList and its
 * hasPhotoCount, which is capped at maxCount. Thumbnail taps open a preview that receives the
 * grid's scroll offset; the camera button starts a capture into a timestamped file whose Uri is
 * kept for getCameraUri.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.core.net.http.volley.HttpService;
import com.android.volley.toolbox.Scheme;
import com.alteria.R;
import com.alteria.activities.wala.PhotoPickerFragment;
import com.alteria.activities.wala.WalaPhotosActivity;
import com.alteria.model.Picture;
import com.alteria.views.BigImagePreview;
import com.alteria.views.preview.ImagePreviewActivityHelper;

import java.io.File;
import java.util.ArrayList;

public class WalaPhotoAdapter extends BaseAdapter {
	/**
	 * 1 when a camera cell leads the grid, else 0.
	 */
	private int headerCount;
	/**
	 * Holder of the view bound most recently in getView; loadThumbnail draws into it, so it only
	 * points at the right cell during that call.
	 */
	private PhotoGridViewHolder holder;
	private ArrayList<Picture> pictures;
	private Fragment fragment;
	private WalaPhotosActivity activity;
	private LayoutInflater inflater;
	private GridView gridView;
	private BigImagePreview bigImagePreview;
	private int screenWidth;
	/**
	 * Cell side in pixels: a third of the screen width less 6dp, e.g. (1080 - 18) / 3 = 354 at 3x
	 * density; thumbSize is two thirds of that, 236.
	 */
	private int itemSize;
	private int thumbSize;
	/**
	 * Output file of the latest camera request, read by the caller once the capture returns.
	 */
	private Uri cameraUri;
	 

	

	private View.OnClickListener selectClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the adapter position, so the picture index is pos minus headerCount.
			int pos=(Integer) v.getTag();
			Picture item=pictures.get(pos-headerCount);
			if(item.isSelected()){
				// Deselects only while the activity's count is above zero, so it cannot go
				// negative here.
				if(activity.hasPhotoCount>0){//删除
					activity.hasPhotoCount--;
					item.setSelected(false);
					activity.removeFromList(item);
				}
			}else{
				// At maxCount a toast shows the limit and the selection is left unchanged.
				if(activity.hasPhotoCount>=activity.maxCount){
					Toast.makeText(activity, "最多"+activity.maxCount+"张",Toast.LENGTH_SHORT).show();
					return;
				}else if(activity.hasPhotoCount==activity.maxCount-1){
					
				}
				activity.addToList(item);
				activity.hasPhotoCount++;									
				item.setSelected(true);
			}
			// Redraws only this cell's select icon rather than the whole grid.
			refreshItem(pos);
		}
	};
	
	private View.OnClickListener previewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View photoImageView) {
			// This tag holds the picture index, already without the header offset.
			int position=(Integer) photoImageView.getTag(R.id.transition_pic_id);
			if (photoImageView instanceof ImageView) {
				// The preview gets all pictures, the activity's image list, a starting bitmap, the
				// cell size, the scroll offset and the tapped index.
				ImagePreviewActivityHelper.startActivityForResult(activity, pictures,
						activity.getImageList(),
						getCachedBitmap((ImageView) photoImageView,pictures.get(position).getPictureUrl()),itemSize,getScrollOffset(),position,1);
			}
		}

	};

	public WalaPhotoAdapter(Fragment fragment, ArrayList<Picture> pictures,
			GridView gridView, BigImagePreview bigImagePreview) {
		this.fragment = fragment;
		// The fragment must already be attached to a WalaPhotosActivity, or this cast or the next
		// line fails.
		this.activity = (WalaPhotosActivity) fragment.getActivity();
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.screenWidth = DisplayUtil.getScreenWidth(activity);
		this.pictures = pictures;
		this.gridView = gridView;
		this.bigImagePreview = bigImagePreview;
		itemSize=(screenWidth-DisplayUtil.dpToPx(activity, 6f))/3;
		thumbSize=itemSize*2/3;
		this.headerCount=fragment instanceof PhotoPickerFragment?1:0;
	}

	@Override
	public int getCount() {
		// The camera cell is counted even when there are no pictures.
		return pictures == null ? headerCount : pictures.size()+headerCount;
	}

	@Override
	public Object getItem(int position) {
		return pictures != null && pictures.size() > 0 ? pictures.get(position-headerCount) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view without a holder tag is inflated fresh, just like a missing one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new PhotoGridViewHolder();
			convertView = inflater.inflate(
					R.layout.wala_photo_album_item, parent, false);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.wala_photo_album_view);
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.wala_photo_album_select_image);
			holder.cameraButton = (ImageButton) convertView.findViewById(R.id.btn_camera);	
			convertView.setTag(holder);
		}else{
			holder = (PhotoGridViewHolder) convertView.getTag();
		}
		// Camera cell: hide the photo views and show the button at cell size.
		if(position==0&&headerCount==1){
			holder.thumbView.setVisibility(View.GONE);
			holder.selectView.setVisibility(View.GONE);
			holder.cameraButton.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = holder.cameraButton.getLayoutParams();
			params.width = itemSize;
			params.height=itemSize;
			holder.cameraButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The action is replaced by ACTION_IMAGE_CAPTURE below; EXTRA_OUTPUT points
					// the camera at a file under external storage named by the current time in
					// milliseconds.
					Intent cameraIntent = new Intent(Intent.ACTION_GET_CONTENT);
					File out = new File(Environment.getExternalStorageDirectory()
							.toString() + "/com.alteria/images/"
							+ System.currentTimeMillis() + ".jpg");
					cameraUri = Uri.fromFile(out);
					cameraIntent.putExtra(
							MediaStore.EXTRA_OUTPUT, cameraUri);
					cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent
							.addCategory(Intent.CATEGORY_DEFAULT);
					// Started from the fragment with request code 1, so the fragment's
					// onActivityResult receives the result and can read getCameraUri.
					fragment.startActivityForResult(
							cameraIntent, 1);
				}
			});
		}else{
		    holder.cameraButton.setVisibility(View.GONE);
		    holder.thumbView.setVisibility(View.VISIBLE);
		    holder.selectView.setVisibility(View.VISIBLE);
		    
		    final Picture item = pictures.get(position-headerCount);
			ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
			params.width = itemSize;
			params.height=itemSize;
			holder.thumbView.setLayoutParams(params);
			if(item.isSelected()){
				holder.selectView.setImageResource(R.drawable.icon_walaselected);
			}else{
				holder.selectView.setImageResource(R.drawable.icon_walaselect);
			}
			String imageUrl=item.getPictureUrl();
			// Remote pictures load a thumbnail URL through Volley; anything else is loaded as a
			// local file.
			if(Scheme.ofUri(imageUrl)==Scheme.HTTP){
    			HttpService.VOLLEY.startImageLoader(holder.thumbView, ImageUrlUtil.toThumbnailUrl(item.getPictureUrl()));
    			holder.thumbView.setTag(R.id.transition_pic_id, position-headerCount);
    			holder.thumbView.setOnClickListener(previewClickListener);
    		}else{
    			holder.thumbView.setTag(R.id.transition_pic_id, position-headerCount);
    			holder.thumbView.setOnClickListener(previewClickListener);
    			// A stored thumbnail path is used only if its file exists; otherwise the full
    			// picture is loaded.
    			if(item.getThumbnailPath()!=null){
    				File thumbnailFile=new File(Scheme.FILE.crop(item.getThumbnailPath()));
    				imageUrl=thumbnailFile.exists()?item.getThumbnailPath():item.getPictureUrl();
    			}else{
    				imageUrl=item.getPictureUrl();
    			}
    			loadThumbnail(item, imageUrl);
    		}
			// The select tag holds the adapter position, since refreshItem works in adapter
			// positions.
			holder.selectView.setTag(position);
			holder.selectView.setOnClickListener(selectClickListener);
		}
		return convertView;
	}
	private void loadThumbnail(
			Picture item, String imageUrl) {
	  // A recorded 200x200 size is replaced by the picture file's real bounds; inJustDecodeBounds
	  // reads only the size without allocating pixels.
	  if(item.getHeight()==200&&item.getWidth()==200){
		  BitmapFactory.Options options=new BitmapFactory.Options();
		  options.inJustDecodeBounds=true;
		  BitmapFactory.decodeFile(Scheme.FILE.crop(item.getPictureUrl()), options);
		  item.setHeight(options.outHeight);
		  item.setWidth(options.outWidth);
	  }
	  // Loads the chosen file centre-cropped to a thumbSize square, with default_img as
	  // placeholder and error image, into the holder field set by getView.
	  ImageRequestBuilder.with(activity).load(new File(Scheme.FILE.crop(imageUrl))).asBitmap().centerCrop().override(thumbSize, thumbSize).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.thumbView);
	}
	public Uri getCameraUri() {
		return cameraUri;
	}
	/**
	 * Takes an adapter position and turns it into a child index relative to the first visible
	 * cell. Off-screen cells have no child and are skipped; getView draws their icon from the
	 * Picture state when they scroll in.
	 */
	public void refreshItem(int position) {
		int firstPos = gridView.getFirstVisiblePosition();
		View view = gridView.getChildAt(position - firstPos);
		if (view != null) {
			PhotoGridViewHolder itemHolder = (PhotoGridViewHolder) view.getTag();
			if (pictures.get(position-headerCount).isSelected()) {
				itemHolder.selectView.setImageResource(R.drawable.icon_walaselected);
			} else {
				itemHolder.selectView.setImageResource(R.drawable.icon_walaselect);
			}
		}
	}
    /**
     * Takes a picture index, not an adapter position; headerCount is added for the redraw.
     */
    public void deselectPicture(int position) {
    	Picture picture=pictures.get(position);
		picture.setSelected(false);
		activity.removeFromList(picture);
		activity.hasPhotoCount--;
		refreshItem(headerCount+position);
	}

	/**
	 * Does nothing once hasPhotoCount has reached maxCount.
	 */
	public void selectPicture(int position) {
		if(activity.hasPhotoCount < activity.maxCount){
			Picture picture=pictures.get(position);
			picture.setSelected(true);
			activity.addToList(picture);
			activity.hasPhotoCount++;
			refreshItem(headerCount+position);
		}
	}
	/**
	 * Volley's cache is tried first under the cache form of the URL; on a miss the bitmap is taken
	 * from the ImageView.
	 */
	private Bitmap getCachedBitmap(ImageView imageView,String photoUrl) {
		 Bitmap bitmap=HttpService.VOLLEY.getCachedBitmapLoader(ImageUrlUtil.getCacheUrl(photoUrl));
		 if(bitmap==null)bitmap=BitmapUtil.fromImageView(imageView);
		 return bitmap;
	}
	 /**
	  * Pixels scrolled: the top of the first visible row from getRowTop minus the first child's
	  * top, e.g. first 6, itemSize 354, child top -100 gives 708 + 100 = 808.
	  */
	 public int getScrollOffset() {
		    int first=gridView.getFirstVisiblePosition();
		    View firstView=gridView.getChildAt(0);
		    int top=firstView!=null?firstView.getTop():0;
			return getRowTop(first)-top;
		}

		/**
		 * Rounds position/3 up and multiplies by itemSize: position 3 gives row 1 and 354,
		 * position 4 gives row 2 and 708.
		 */
		private int getRowTop(int position) {
			int row=position/3;
			if(position-row*3>0)row++;
			return row*itemSize;
		}

	/**
	 * Views of one grid cell, kept in the cell's tag; which are visible depends on whether the
	 * cell is the camera header.
	 */
	static class PhotoGridViewHolder {
		ImageView thumbView;
		ImageView selectView;
		ImageButton cameraButton;
	}

	

}
