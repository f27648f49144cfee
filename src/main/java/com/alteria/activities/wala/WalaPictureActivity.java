/*
 * Shows the single picture URL from the "pict" extra in a swipeable gallery, with the action bar
 * unless "isShow" is false. The adapter's finish callback, the cancel key and the Back key all
 * close the screen.
 */
package com.alteria.activities.wala;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.PinkActionBar;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

import unnamed.GalleryPhotoAdapter;

/**
 * 哇啦图片预览页面
 * 
 */
public class WalaPictureActivity extends BaseActivity implements GalleryPhotoAdapter.OnFinishListener{
	
	private PinkActionBar mActionBar;
	private GalleryViewPager mViewPager;
	private int mCurrentIndex = 0;//当前显示的是哪一张
	private boolean showActionBar;
	private GalleryPhotoAdapter mPagerAdapter;

	@Override
	protected int getContentView() {
		return R.layout.activity_wala_picture;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionBar = getIntent().getBooleanExtra("isShow",true);
		initView();
	}
	
	/**
	 * 初始化界面元素
	 */
	private void initView() {
		mActionBar = (PinkActionBar) findViewById(R.id.wala_picture_pink_actionbar);

		
		if(showActionBar){
			mActionBar.setTitle("图片");
			mActionBar.setRightKeyVisible(View.GONE);
			mActionBar.setLeftKey(R.drawable.icon_cancel, new PinkActionBar.IActionBarClickListener() {
	
				@Override
				public void onActionBarClicked() {
					finish();
				}
			});
		} else {
			mActionBar.setVisibility(View.GONE);
		}
		
		mViewPager = (GalleryViewPager) findViewById(R.id.wala_picture_galleryviewpager);
		
		String urlPicture = getIntent().getStringExtra("pict");
		
		List<String> mUrls = new ArrayList<String>();
		
		mUrls.add(urlPicture);

		mPagerAdapter = new GalleryPhotoAdapter(this, mUrls);
		
		mPagerAdapter.setOnFinishListener(this);

		// Keeps up to three pages on each side alive, though the list here holds one URL.
		mViewPager.setOffscreenPageLimit(3);
		
		mViewPager.setAdapter(mPagerAdapter);
        
		// mCurrentIndex stays 0 in this class, so the only picture is shown.
		mViewPager.setCurrentItem(mCurrentIndex);
	}

	@Override
	public void onFinish() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isKey = false;
		
		// Back finishes the screen itself and reports the key as handled without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isKey = true;
			finish();
		}else{
			isKey = super.onKeyDown(keyCode, event);
		}
		
		return isKey;
	}
	
}
