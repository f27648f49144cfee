/*
 * Opens the image preview screens and hands each one the list of pictures, with the on-screen
 * rectangle each picture came from, so the preview can animate out of it. Each start method first
 * stores the tapped bitmap in the OriginBitmapHelper singleton, then builds an Intent with the
 * converted ViewPicture list, the starting index and any screen-specific extras. toPictures copies
 * each Picture's fields into a ViewPicture. The rectangle comes either from real child views found
 * next to the container or, for photo selection, from arithmetic on a three-column grid.
 */
package com.alteria.views.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alteria.model.Drama;
import com.alteria.model.Picture;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenUtils;

public class ImagePreviewActivityHelper {
	/**
	 * Location types choose how getChild finds the source view; LOACTION_TYPE_MOVIEPOSTER and
	 * LOACTION_TYPE_PHOTOSELECT have no case there, so they measure the container itself.
	 */
	public static final int LOCATION_TYPE_DEFAULT = 0;
	public static final int LOACTION_TYPE_MOVIEPOSTER_LIST = 1;
	public static final int LOACTION_TYPE_MOVIEPOSTER = 2;
	public static final int LOACTION_TYPE_PHOTOSELECT = 3;
	public static final int LOACTION_TYPE_MOVIEPOSTER_SELECT = 4;

	public static void startActivity(Context context, View container, List<Picture> pictures,Bitmap bmp, int position, int LocationViewType) {
		// The bitmap goes through the singleton rather than the Intent, so it must be set before
		// startActivity for the new screen to read it.
		OriginBitmapHelper.getInstance().setOriginBitmap(bmp);
		Intent intent = new Intent(context, ShowImagePreviewActivity.class);
		// When container or pictures is null the list extra is left out and only the index is
		// sent.
		if (container != null && pictures != null) {
			intent.putExtra("intent_picture_list", toPictures(container, pictures, LocationViewType));
		}
		intent.putExtra("intent_index_origin", position);
		context.startActivity(intent);
	}
	public static void startActivity(Context context, View container, List<Picture> pictures,Bitmap bmp, int position) {
		OriginBitmapHelper.getInstance().setOriginBitmap(bmp);
		Intent intent = new Intent(context, ShowImagePreviewActivity.class);
		if (container != null && pictures != null) {
			intent.putExtra("intent_picture_list", toPictures(container, pictures, LOCATION_TYPE_DEFAULT));
		}
		intent.putExtra("intent_index_origin", position);
		context.startActivity(intent);
	}
	/**
	 * Same as the first overload but opens the movie poster screen and adds the Drama under
	 * "drama", which that activity reads in onCreate.
	 */
	public static void startActivity(Context context,Drama drama, View container, List<Picture> pictures,Bitmap bmp, int position,int LocationViewType) {
		OriginBitmapHelper.getInstance().setOriginBitmap(bmp);
		Intent intent = new Intent(context, MoviePosterPreviewActivity.class);
		if (container != null && pictures != null) {
			intent.putExtra("intent_picture_list", toPictures(container, pictures, LocationViewType));
		}
		intent.putExtra("intent_index_origin", position);
		intent.putExtra("drama", drama);
		context.startActivity(intent);
	}
	/**
	 * No container view here: rectangles are computed from the cell size start and the offset
	 * aleadyIn instead of measured from views.
	 */
	public static void startActivityForResult(Activity context, List<Picture> pictures, ArrayList<Picture> selectedPictures, Bitmap originBitmap, int start, int aleadyIn, int position, int fromType) {
		OriginBitmapHelper.getInstance().setOriginBitmap(originBitmap);
		Intent intent = new Intent(context, PhotoSelectPreviewActivity.class);
		if (pictures != null) {
			intent.putExtra("intent_picture_list", toPictures(context, pictures, start,aleadyIn));
		}
		intent.putExtra("photo_select_list", selectedPictures);
		intent.putExtra("wala_from_type", fromType);
		intent.putExtra("intent_index_origin",position);
		// Request code 1 is shared by all three result-returning overloads.
		context.startActivityForResult(intent, 1);
	}

	public static void startActivityForResult(Activity activity, View container,List<Picture> pictures, ArrayList<Picture> selectedPictures, Bitmap bmp, int position, int LocationViewType, int fromType) {
		OriginBitmapHelper.getInstance().setOriginBitmap(bmp);
		Intent intent = new Intent(activity, PhotoSelectPreviewActivity.class);
		if (container != null && pictures != null) {
			intent.putExtra("intent_picture_list", toPictures(container, pictures, LocationViewType));
		}
		intent.putExtra("photo_select_list", selectedPictures);
		intent.putExtra("wala_from_type", fromType);
		intent.putExtra("intent_index_origin",position);
		activity.startActivityForResult(intent, 1);
	}
	
	/**
	 * selectedPictures serves as both the list shown and the selection, and show_delete is set to
	 * true.
	 */
	public static void startActivityForResult(Activity activity, View container,ArrayList<Picture> selectedPictures, Bitmap bmp, int position) {
		OriginBitmapHelper.getInstance().setOriginBitmap(bmp);
		Intent intent = new Intent(activity, PhotoSelectPreviewActivity.class);
		if (container != null && selectedPictures != null) {
			intent.putExtra("intent_picture_list", toPictures(container, selectedPictures, LOCATION_TYPE_DEFAULT));
		}
		intent.putExtra("photo_select_list", selectedPictures);
		intent.putExtra("show_delete", true);
		intent.putExtra("intent_index_origin",position);
		activity.startActivityForResult(intent, 1);
	}
	private static ArrayList<ViewPicture> toPictures(View container,List<Picture> pictures,int LocationViewType) {
		ArrayList<ViewPicture> viewPictures = new ArrayList<ViewPicture>();
		for (int i = 0; i < pictures.size(); i++) {
			Picture p = pictures.get(i);
			ViewPicture picture = new ViewPicture();
			picture.setHeight(p.getHeight());
			picture.setPictureUrl(p.getPictureUrl());
			picture.setWidth(p.getWidth());
			picture.setPictureid(p.getPictureid());
			picture.setRemoteUrl(p.getRemoteUrl());
			picture.setSelected(p.isSelected());
			picture.setThumbnailPath(p.getThumbnailPath());

			// The view's window position and size become the picture's start rectangle; when no
			// view is found the rectangle fields keep their defaults.
			View v = getChild(container,i,LocationViewType);
			if (v != null) {
				int[] screenLocation = new int[2];
				v.getLocationInWindow(screenLocation);
				picture.viewLeft = screenLocation[0];
				picture.viewTop = screenLocation[1];
				picture.viewWidth = v.getWidth();
				picture.viewHeight = v.getHeight();
			}
			viewPictures.add(picture);
		}
		return viewPictures;
	}
	private static ArrayList<ViewPicture> toPictures(Context context,List<Picture> pictures,int start,int aleadyIn) {
		ArrayList<ViewPicture> viewPictures = new ArrayList<ViewPicture>();
		for (int i = 0; i < pictures.size(); i++) {
			Picture p = pictures.get(i);
			ViewPicture picture = new ViewPicture();
			picture.setHeight(p.getHeight());
			picture.setPictureUrl(p.getPictureUrl());
			picture.setWidth(p.getWidth());
			picture.setPictureid(p.getPictureid());
			picture.setRemoteUrl(p.getRemoteUrl());
			picture.setSelected(p.isSelected());
			picture.setThumbnailPath(p.getThumbnailPath());
			// Every picture gets a rectangle, whether or not its cell is on screen.
			Rect rect = getChild_photo_rect(context,i,start,aleadyIn);
			picture.viewLeft = rect.left;
			picture.viewTop = rect.top;
			picture.viewWidth = rect.width();
			picture.viewHeight = rect.height();
			viewPictures.add(picture);
		}
		return viewPictures;
	}
	// Other location types fall back to the container itself
	private static View getChild(View container,int position,int LocationViewType){
		// Defaults to the container so unmatched types still yield a view to measure.
		View child = container;
		switch (LocationViewType) {
		case LOCATION_TYPE_DEFAULT:
			child = getChild_default(container, position);
			break;
		case LOACTION_TYPE_MOVIEPOSTER_LIST:
			child = getChild_movieposter_list(container, position);
			break;
		case LOACTION_TYPE_MOVIEPOSTER_SELECT:
			child = getChild_movieposter_select(container, position);
			break;
		}
		return child;
	}
	
	private static View getChild_default(View container, int position){
		// Assumes the container sits directly inside a ViewGroup whose children line up one-to-one
		// with pictures; getChildAt returns null past the last child.
		ViewGroup gridView = (ViewGroup) container.getParent();
		View child = gridView.getChildAt(position);
		return child;
	}
	private static View getChild_movieposter_list(View container, int position){
		ViewGroup gridView = (ViewGroup) container.getParent();
		// Reads position + 1, so the parent's first child is never matched to a picture.
		View child = gridView.getChildAt(position + 1);
		return child;
	}
	
	private static View getChild_movieposter_select(View container, int position){
		ViewParent parent = container.getParent();
		// Goes up two levels and indexes children of the grandparent.
		ViewGroup linearLayout = (ViewGroup) parent.getParent();
		View selectChild = linearLayout.getChildAt(position);
		return selectChild;
	}
	// Cell rect in a three-column grid
	private static Rect getChild_photo_rect(Context context,int pos,int start,int aleadyIn) {
		Rect rect = new Rect();
		// Picture i lands in grid cell i + 1. For pos 4: column 4 % 3 + 1 = 2, row (4 + 1) / 3 =
		// 1, cell 1 * 3 + 2 = 5. For pos 2: 2 + 1 = 3 wraps to column 0, row 3 / 3 = 1.
		int columnindex = (pos % 3 + 1 >= 3) ? 0: (pos % 3 + 1);
		int rowindex = (pos + 1) / 3;
		rect.left = columnindex * start;
		// The top sits below the status bar and action bar, minus aleadyIn. Each cell is a square
		// of side start.
		rect.top = rowindex * start + ScreenUtils.getStatusBarHeight(context)
				+ ScreenUtils.getActionBarHeight(context) - aleadyIn;
		rect.right = rect.left + start;
		rect.bottom = rect.top + start;
		return rect;
	}
}
