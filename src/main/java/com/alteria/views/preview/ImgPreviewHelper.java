/*
 * Saves a previewed image to a timestamped file under the storage path's DCIM/Camera folder and
 * reports the result with toasts. savePic picks one of three routes. GIF URLs are fetched as raw
 * bytes and written unchanged. Paths that resolve to an existing local file are copied byte for
 * byte. Anything else is loaded as a Bitmap and re-encoded. Each route asks the media scanner to
 * index the new file.
 */
package com.alteria.views.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import unnamed.BasicNetworkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.CacheDirs;
import unnamed.ImageUrlUtils;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

public class ImgPreviewHelper {
	/**
	 * Shared across calls: saveCommonPic clears it and the first successful bitmap save sets it,
	 * so the success toast shows once per request.
	 */
	private static boolean showToast = false;  
	/**
	 * 将本地文件复制到目标文件
	 */
	public static void saveToFile(final Context context, String fromPath, File toFile) {
		// Declared outside the try so the finally block can close whichever streams were opened.
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			File file = new File(fromPath);
			// Returns without a toast when the source is missing or there is no target.
			if (!file.exists()) {
				return;// 如果源文件不存在
			}
			if (toFile == null) {
				return;// 如果目标文件未创建
			}
			in = new FileInputStream(file);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[1024];
			int len = -1;
			// read returns -1 at end of stream, which ends the loop; 1024-byte chunks keep memory
			// flat for large files.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			AppToast.ShowToast("图片已保存至" + toFile.getParentFile().getAbsolutePath()+ "文件夹中");
		} catch (Exception e) {
			e.printStackTrace();
			AppToast.ShowToast("保存失败");
		} finally {
			// Close failures are ignored; a successful copy has already shown its toast.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 发起图片下载。并进行图片保存
	 * @param context activity
	 * @param photoUrl 照片URL或者文件路径
	 */
	public static void savePic(Context context, String photoUrl) {
		try {
			String fileType = ".jpg";
			boolean isLocalFile = false;
			boolean isGif = false;
			// The .gif test runs first, so a GIF path is fetched over the network even if it names
			// a local file.
			if (photoUrl.endsWith(".gif")) {
				isGif = true;
				fileType = ".gif";
			} else{
				File file = BasicNetworkHelper.newFile(photoUrl);
				if(file != null && file.exists()){
					isLocalFile = true;
					photoUrl = file.getAbsolutePath();
				}
			}
			// The millisecond timestamp gives each save its own name, e.g. 1700000000000.jpg.
			String photoPath = CacheDirs.storagePath + "/DCIM/Camera/"
					+ System.currentTimeMillis() + fileType;// 保存到指定位置
			File file = new File(photoPath);
			// The file is only pre-created when the folder was missing; otherwise the output
			// stream creates it.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			if(isGif){
				saveGifPic(context,photoUrl,file);
			}else if(isLocalFile){
				saveToFile(context, photoUrl,file);
				scanFile(context, file);
			}else{
				saveCommonPic(context, photoUrl, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppToast.ShowToast("保存失败");
		} catch (OutOfMemoryError e) {
			AppToast.ShowToast("保存失败");
		}
	}

	private static void saveGifPic(final Context context,String photoUrl,final File file){
		// GIF bytes are written as received so the animation is kept.
		HttpService.VOLLEY.startGifRequest(photoUrl, new ResponseCallbacks.ImageResponseListener<byte[]>() {
			@Override
			public void onResponse(byte[] result) {
				writeBytesToFile(result);
			}
			public void writeBytesToFile(byte[] data) {
				if (data != null) {
					FileOutputStream out;
					try {
						out = new FileOutputStream(file);
						out.write(data);
						out.close();
						scanFile(context, file);
						AppToast.ShowToast("图片已保存至" + file.getParentFile().getAbsolutePath()
								+ "文件夹中");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						AppToast.ShowToast("保存失败");
					} catch (IOException e) {
						e.printStackTrace();
						AppToast.ShowToast("保存失败");
					}
				} else {
					AppToast.ShowToast("保存失败");
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				AppToast.ShowToast("保存失败");

			}
			@Override
			public void onStart() {
				AppToast.ShowToast("正在保存到sd卡");
			}
		});
	}

	private static void saveCommonPic(final Context context,String photoUrl,final File file){
		// Clears the once-per-request toast flag before this request starts.
		showToast = false;
		HttpService.VOLLEY.startImageRequest(ImageUrlUtils.getSaveImageUrl(photoUrl), new ResponseCallbacks.ImageResponseListener<Bitmap>() {
			@Override
			public void onResponse(Bitmap result) {
				saveBitmap(result);
			}
			public void saveBitmap(Bitmap bitmap) {
				if (bitmap != null) {
					try {
						FileOutputStream fos = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
						scanFile(context, file);
						if (!showToast) {
							showToast = true;
							AppToast.ShowToast("图片已保存至" + file.getParentFile().getAbsolutePath()
									+ "文件夹中");
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppToast.ShowToast("保存失败");
					} catch (OutOfMemoryError e) {
						AppToast.ShowToast("保存失败");
					}
				} else {
					AppToast.ShowToast("图片加载失败");
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				AppToast.ShowToast("保存失败");

			}
			@Override
			public void onStart() {
				AppToast.ShowToast("正在保存到sd卡");
			}
		},false);

	}

	private static void scanFile(Context context, File file) {
		// Broadcasts the file URI so the media scanner indexes it and it shows up in gallery apps.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}
}
