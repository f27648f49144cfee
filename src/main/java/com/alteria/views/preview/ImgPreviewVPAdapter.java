/*
 * Supplies one fragment per image URL to the preview ViewPager and forwards taps to the hosting
 * presenter. A tap calls animOut, and savePicture passes the current page's URL to savePic. The
 * fragment type depends on whether the resource is a GIF and whether it is a local file. Only the
 * page at originIndex gets the bitmap handed over from the previous screen. Removals bump
 * removeCount, which feeds getItemId so the pager builds fresh fragments.
 */
package com.alteria.views.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.Scheme;

import java.util.List;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

public class ImgPreviewVPAdapter extends FragmentPagerAdapter {
	private List<String> mResources;
	private ViewPager mImgBig;
	private int originIndex = 0;
	private Bitmap originBitmap ;
	private List<ViewPicture> mPictureList;
	/**
	 * Sticky flag: once a different page than the origin has been seen it stays true until
	 * setIsChanged resets it.
	 */
	private boolean isChanged = false;
	/**
	 * Counts removals; folded into item ids so that ids issued after a removal never match earlier
	 * ones.
	 */
	private int removeCount = 0;
	private IPreviewPresenter iPreviewPresenter;
	public interface IPreviewPresenter{
		public void savePic(String url);
		public void animOut();
		public boolean canLongClick();
	}
	/**
	 * Consumes the long press whenever a presenter is set and returns false only when none is set.
	 */
	private View.OnLongClickListener bigImageLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (iPreviewPresenter == null) {
				return false;
			}
			if(iPreviewPresenter.canLongClick()){
			}
			return true;
		}
	};
	/**
	 * @param originBitmap 从activity携带过来的bitmap
	 */
	public ImgPreviewVPAdapter(FragmentManager fm, Context mAct,ViewPager mImgBig,
			List<String> resources,final Bitmap originBitmap) {
		super(fm);
		this.originBitmap = originBitmap;
		this.mResources = resources;
		this.mImgBig = mImgBig;
	}
	public void setiPreviewPresenter(IPreviewPresenter iPreviewPresenter){
		this.iPreviewPresenter = iPreviewPresenter;
	}
	public void setOriginItem(int originItem) {
		this.originIndex = originItem;
	}
	public void setViewPic(List<ViewPicture> viewPictures) {
		this.mPictureList = viewPictures;
	}
	public Boolean isPagerChanged() {
		if (!isChanged) {
			// Checked lazily, so a swipe away and back still counts as changed if this ran while
			// away.
			isChanged = originIndex != mImgBig.getCurrentItem();
		}
		return isChanged;
	}
	public void setIsChanged(boolean b) {
		isChanged = b;
	}
	@Override
	public int getCount() {
		return (mResources == null) ? 0 : mResources.size();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	public View.OnClickListener imgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (iPreviewPresenter != null) {
				iPreviewPresenter.animOut();
			}
		}
	};
	public void savePicture() {
		if (iPreviewPresenter != null) {
			iPreviewPresenter.savePic(mResources.get(mImgBig.getCurrentItem()));
		}
	}
	public String getCurrentUrl(){
		return mResources.get(mImgBig.getCurrentItem());
	}
	public List<String> getResources(){
		return this.mResources;
	}
	public void setResources(List<String> resources){
		this.mResources = resources;
		notifyDataSetChanged();
	}
	public void removeCurrentItem(){
		// Drops the origin bitmap so no later page reuses the preview of the removed image.
		this.originBitmap = null;
		mResources.remove(mImgBig.getCurrentItem());
		removeCount++;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// removeCount fills the high 32 bits and position the low bits; with removeCount 1 and
		// position 2 the id is 0x100000002. FragmentPagerAdapter tags fragments by this id, so
		// removal forces new fragments.
		return ((long) removeCount << 32) | position;
	}
	// Always report changed positions so pages are rebuilt on notifyDataSetChanged
	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE.
		return -2;
	}
	@Override
	public Fragment getItem(int position) {
		// The carried-over bitmap is only valid for the page the user opened, and only until an
		// item is removed.
		boolean isFirst = (position == originIndex)
				&& originBitmap != null;
		String res = mResources.get(position);
		ViewPagerFragmentBase fb = null;
		// A remote GIF gets ViewPagerImgFragment, a local-file GIF gets ViewPagerGifFragment, and
		// everything else gets ViewPagerFragment.
		if(res.endsWith(".gif")&&Scheme.ofUri(res) != Scheme.FILE){
			fb = new ViewPagerImgFragment();
		}else if(Scheme.ofUri(res) == Scheme.FILE && res.endsWith(".gif")){
			fb = new ViewPagerGifFragment();
		}else{
			fb = new ViewPagerFragment();
		}
		fb.setShowBigImage(false);
		fb.setPics(mPictureList);
		fb.setPosition(position);
		fb.setAsset(res);
		fb.setClickListener(imgClick,bigImageLongClick);
		IPreiewGetter iPreiewGetter = null;
		// Other pages get a null getter and load from their asset alone.
		if (isFirst) {
			iPreiewGetter = new IPreiewGetter() {
				@Override
				public Bitmap getPreview() {
					return originBitmap;
				}
			};
		}
		fb.setPreviewGetter(iPreiewGetter);
		return fb;
	}
	public interface IPreiewGetter{
		public Bitmap getPreview();
	}
}
