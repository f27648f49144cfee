/*
 * Shows a full-screen, swipeable gallery of the pictures passed in the intent, starting at a given
 * position, with a counter, a save button and a share button. At creation it also requests the
 * drama detail for the share_drama id, and sharing works only after that arrives. Saving and
 * sharing both download the current picture with a Volley image request and keep the last bitmap
 * in the shared bitmap field, which doShare uses for sharing. Saved files go under XiaoGeYuLe on
 * external storage, named after the picture id, and the media scanner is told about them.
 */
package com.alteria.activities.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.android.core.util.FileUtils;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.activities.TranslucentActivity;
import com.alteria.model.Drama;
import com.alteria.model.Picture;
import com.alteria.views.preview.MyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.GalleryPagerAdapter;
import unnamed.GalleryPageTransformer;
import unnamed.CacheDirs;
import unnamed.DramaApi;
import unnamed.ImageRequestListener;
import unnamed.ShareData;
import unnamed.SharePresenter;
import unnamed.ImageUtil;
import unnamed.UrlUtil;
import unnamed.StringUtil;
import com.android.volley.VolleyError;

public class ShowBigGalleryListActivity extends TranslucentActivity implements DramaApi.DramaDetailCallback, View.OnClickListener {
	private MyViewPager viewPager;
	private TextView positionText, saveButton;
	private ImageView shareButton, backButton;
	//传进来进行分享 或者保存的
	private ArrayList<Picture> pictures = new ArrayList<>();
	private int position;
	/**
	 * Holds the last bitmap downloaded by save or share, or the fallback drawable after a failed
	 * share download; doShare uses it before falling back to the app icon.
	 */
	private Bitmap bitmap;
	private String shareDramaId;
	private String imageUrl = "";
	private String pictureId = "";
	private Drama drama;
	private SharePresenter shareHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pictures = (ArrayList<Picture>) getIntent().getSerializableExtra("gallery_list");
		// -1 marks a missing position; in that case the counter stays unset and no adapter is
		// attached.
		position = getIntent().getIntExtra("gallery_list_position", -1);
		shareDramaId = getIntent().getStringExtra("share_drama");
		DramaApi.loadDramaDetail(shareDramaId, this);
		initViews();
	}

	private void initViews() {
		viewPager = (MyViewPager) findViewById(R.id.gallery_list_viewpager);
		positionText = (TextView) findViewById(R.id.gallery_photo_position);
		if (position != -1 && pictures.size() > 0 && pictures != null) {
			// The counter is one-based, so position 0 of 5 pictures shows "1/5".
			positionText.setText((position + 1) + "/" + pictures.size());
		}
		saveButton = (TextView) findViewById(R.id.save_gallery_photo);
		shareButton = (ImageView) findViewById(R.id.share_gallery_photo);
		backButton = (ImageView) findViewById(R.id.show_big_galery_back);
		if (pictures.size() > 0 && pictures != null && position != -1) {
			viewPager.setAdapter(new GalleryPagerAdapter(pictures, this));
			viewPager.setCurrentItem(position);
			viewPager.setPageTransformer(true, new GalleryPageTransformer());
		}
		initListeners();
	}

	private void initListeners() {
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				positionText.setText((i + 1) + "/" + pictures.size());
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_show_big_gallery_list;
	}

	// TranslucentActivity keeps a translucent status bar and has no status bar colour hook, so
	// nothing overrides or calls this.
	protected int setStatusBarColor() {
		return R.color.black;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_big_galery_back:
				finish();
				break;
			case R.id.share_gallery_photo:
				// Share taps do nothing until onSuccess has stored the drama.
				if (drama != null) {
					shareDrama();
				}
				break;
			case R.id.save_gallery_photo:
				imageUrl = getCurrentPictureUrl();
				StringBuffer path = new StringBuffer();
				// Slashes in the picture id become dashes so the id works as a single file name;
				// for example "a/b" becomes "a-b.jpg".
				pictureId = pictures.get(viewPager.getCurrentItem()).getPictureid().replace("/", "-");
				path.append(Environment.getExternalStorageDirectory()).append("/XiaoGeYuLe/").append(pictureId).append(".jpg");
				// This path matches the one saveBitmapToGallery builds, so an already saved
				// picture is reported instead of downloaded again.
				if (!FileUtils.isFileExist(path.toString())) {
					saveImage(imageUrl, pictureId);
				} else {
					AppToast.ShowToast(R.string.rigth_now_save);
				}
				break;
		}
	}

	private void doShare() {
		if (shareHelper == null) {
			shareHelper = new SharePresenter(this);
		}
		ShareData<Drama> shareContent = new ShareData<>(drama);
		shareContent.imageUrl = getCurrentPictureUrl();
		if (bitmap != null) {
			shareContent.image = bitmap;
		} else {
			shareContent.image = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		}
		// Writes the chosen bitmap into the cache folder with its hash code in the name, and gives
		// that path to the share helper along with the URL.
		shareContent.imagePath = ImageUtil.saveBitmap(shareContent.image, CacheDirs.storagePath + "/com.alteria/cache/" + shareContent.image.hashCode() + ".jpg");
		shareHelper.setShareContent(shareContent);
		shareHelper.share();
	}

	/**
	 * 加载当前图片后分享
	 */
	public void shareDrama() {
		String url = getCurrentPictureUrl();
		if (StringUtil.isNotBlank(url)) {
			// Both outcomes end in doShare: a loaded bitmap replaces the stored one, a failed
			// request swaps in the gexiaola drawable, and a blank URL shares at once with the
			// stored bitmap or the app icon.
			HttpService.VOLLEY.startImageRequest(UrlUtil.toImageUrl(url), new ImageRequestListener.VolleyResponseListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onResponse(Object response) {
					setBitmapAndShare((Bitmap) response);
				}

				public void setBitmapAndShare(Bitmap loaded) {
					if (loaded != null) {
						bitmap = loaded;
					}
					doShare();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gexiaola);
					doShare();
				}
			}, true);
		} else {
			doShare();
		}
	}

	/**
	 * Returns null when there are no pictures; shareDrama and saveImage check the URL with
	 * isNotBlank before requesting.
	 */
	private String getCurrentPictureUrl() {
		if (viewPager != null && pictures != null && pictures.size() > 0) {
			return pictures.get(viewPager.getCurrentItem()).getPictureUrl();
		}
		return null;
	}

	@Override
	public void onDramaDetailStart() {
	}

	@Override
	public void onSuccess(Drama drama) {
		this.drama = drama;
	}

	@Override
	public void onDramaDetailError() {
	}

	private void saveImage(String url, final String path) {
		// Here path holds the picture id, not a full path; saveBitmapToGallery adds the folder and
		// extension.
		if (StrUtil.isNotBlank(url) && StrUtil.isNotBlank(path)) {
			HttpService.VOLLEY.startImageRequest(UrlUtil.toImageUrl(url), new ImageRequestListener.VolleyResponseListener() {

				@Override
				public void onStart() {
					AppToast.ShowToast(R.string.save_pictrue_loading);
				}

				@Override
				public void onResponse(Object response) {
					saveDownloaded((Bitmap) response);
				}

				public void saveDownloaded(final Bitmap loaded) {
					// A null response saves nothing and shows no message.
					if (loaded != null) {
						ShowBigGalleryListActivity.this.bitmap = loaded;
						saveBitmapToGallery(ShowBigGalleryListActivity.this, loaded, path);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					AppToast.ShowToast(R.string.save_image_error);
				}
			}, true);
		}
	}

	public void saveBitmapToGallery(Context context, Bitmap bitmap, String filePath) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"XiaoGeYuLe");
		if (!dir.exists()) {
			dir.mkdir();
		}
		//保存本地的图片以图片id命名
		String picturePath = filePath + ".jpg";
		File pictrueFile = new File(dir, picturePath);
		try {
			FileOutputStream out = new FileOutputStream(pictrueFile);
			assert bitmap != null;
			// Quality 100 is the highest JPEG setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			AppToast.ShowToast(R.string.save_image_error);
			return;
		}
		Uri uri = Uri.fromFile(pictrueFile);
		// The scan broadcast asks the media scanner to index the new file so it shows up in the
		// device gallery.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		AppToast.ShowToast(R.string.save_image_path);
	}
}
