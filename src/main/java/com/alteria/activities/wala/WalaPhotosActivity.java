/*
 * Lets the user pick pictures from two tabs, a photo picker and a poster picker, in a ViewPager
 * kept in step with a RadioGroup. selectedList, read from the intent and never null after
 * initView, is the shared selection that addToList, removeFromList and getImageList work on,
 * capped at maxCount. Save, finishActivity and an OK child result all return it under
 * "intent_photoinfo". Both tabs share one BigImagePreview, which the Back key closes before
 * anything else.
 */
package com.alteria.activities.wala;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alteria.R;
import com.alteria.activities.TranslucentActivity;
import com.alteria.model.Picture;
import com.alteria.views.BigImagePreview;

import java.util.ArrayList;

import unnamed.ImageRequestBuilder;

/**
 * 哇啦添加图片列表
 * 
 */
public class WalaPhotosActivity extends TranslucentActivity implements
    View.OnClickListener {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    public static final String INTENT_TAB_INDEX = "tab_index";
    public static final String INTENT_SELECTED_LIST = "selected_list";
    public static final String INTENT_IMG_MAX_CONT = "img_max_count";
    /**
     * Set once in initView to the size of the incoming selection.
     */
    public int hasPhotoCount = 0; // 添加图片个数
    public int maxCount = 4;// 最大值

    private BigImagePreview mImgBig;

    private ArrayList<Picture> selectedList; // 参数中的数据
    private PhotoPickerFragment ppFragment;
    private PosterPickerFragment spFragment;
    private View header;

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageRequestBuilder.with(this).cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	initView();
    }

    private void initView() {
	// 得到参数中的值
	Intent intent = getIntent();
	selectedList = (ArrayList<Picture>) intent
	    .getSerializableExtra(INTENT_SELECTED_LIST);

	// Falls back to 4 when the caller sends no limit.
	maxCount = intent.getIntExtra(INTENT_IMG_MAX_CONT, 4);
	if (selectedList == null) {
	    selectedList = new ArrayList<Picture>();
	}

	// 得到参数中图片的个数
	hasPhotoCount = selectedList.size();

	findViewById(R.id.btn_cancel).setOnClickListener(this);
	findViewById(R.id.btn_save).setOnClickListener(this);

	// 加边距
	header = findViewById(R.id.top);
	RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) header
	    .getLayoutParams());
	// Pushes the header below the status bar by its height.
	params.topMargin = getStatusBarHeight();

	// 初始化 fragments
	ppFragment = new PhotoPickerFragment();
	spFragment = new PosterPickerFragment();

	radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	// Tab buttons drive the pager; viewPager is assigned further down, which is fine because this
	// listener first fires at the tab-index check below.
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_photo:
		    viewPager.setCurrentItem(0);
		    break;
		case R.id.radio_btn_still:
		    viewPager.setCurrentItem(1);
		    break;
		default:
		    break;
		}
	    }
	});

	viewPager = (ViewPager) findViewById(R.id.viewpager);
	FragmentPagerAdapter adapter = new TabPagerAdapter(
	    getSupportFragmentManager());
	viewPager.setAdapter(adapter);

	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public void onPageSelected(int position) {
		// The early returns skip setChecked when the button already matches, so the radio and page
		// listeners do not keep triggering each other.
		if (position == 0
		    && radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_photo) {
		    return;
		}
		if (position == 1
		    && radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_still) {
		    return;
		}
		if (position == 0) {
		    ((RadioButton) radioGroup.findViewById(R.id.radio_btn_photo))
			.setChecked(true);
		} else {
		    ((RadioButton) radioGroup.findViewById(R.id.radio_btn_still))
			.setChecked(true);
		}
	    }

	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {

	    }

	    @Override
	    public void onPageScrollStateChanged(int arg0) {

	    }
	});

	// Index 1 checks the second button, whose listener moves the pager to page 1; any other value
	// leaves the first page.
	if (intent.getIntExtra(INTENT_TAB_INDEX, 0) == 1) {
	    ((RadioButton) radioGroup.findViewById(R.id.radio_btn_still))
		.setChecked(true);
	}

	mImgBig = (BigImagePreview) findViewById(R.id.wala_photo_preview);

	mImgBig.initRoot(viewPager, this);

	// Both fragments get the same preview so the Back handling here covers either tab.
	ppFragment.setBigPreview(mImgBig);
	spFragment.setBigPreview(mImgBig);
    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
	    super(fm);
	}

	@Override
	public Fragment getItem(int i) {
	    // Returns the two fragments created in initView, the photo picker for index 0 and the
	    // poster picker otherwise.
	    return (i == 0) ? ppFragment : spFragment;
	}

	@Override
	public int getCount() {
	    return 2;
	}

    }

    @Override
    protected int getContentView() {
	return R.layout.activity_wala_photos;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_cancel:
	    finish();
	    overridePendingTransition(0, R.anim.slide_out_to_bottom_fast);
	    break;
	case R.id.btn_save:
	    Intent intentData = new Intent();
	    // Save returns the selection as it stands now, including pictures that came in with the
	    // intent.
	    intentData.putExtra("intent_photoinfo", selectedList);
	    setResult(RESULT_OK, intentData);
	    finish();
	    overridePendingTransition(0, R.anim.slide_out_to_bottom);
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // Back first closes an open preview; otherwise the activity finishes with an animation and
	    // the key still passes to super.
	    if (mImgBig.isShowBigImg()) {
		mImgBig.BigImgOut();
		return true;
	    }
	    finish();
	    overridePendingTransition(0, R.anim.slide_out_to_bottom_fast);
	}
	return super.onKeyDown(keyCode, event);
    }

    // 返回到哇啦发布页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Any OK result ends this screen; only request code 1 replaces the selection with the child's
	// list and passes it on.
	if (resultCode == RESULT_OK) {
	    if (requestCode == 1) {
		selectedList = (ArrayList<Picture>) data
		    .getSerializableExtra("intent_photoinfo");

		Intent intent = new Intent();
		intent.putExtra("intent_photoinfo", selectedList);
		setResult(RESULT_OK, intent);
	    }
	    finish();
	}
    }

    public ArrayList<Picture> getImageList() {
	return selectedList;
    }

    /**
     * 判断List的大小，或执行替换操作
     * 
     * @param banner
     */
    public void addToList(Picture banner) {
	// When the list is full the last slot is replaced and its old picture unselected, e.g. with
	// maxCount 4 and four items, index 3 is swapped.
	if (selectedList.size() < maxCount) {
	    selectedList.add(banner);
	} else {
	    selectedList.get(maxCount - 1).setSelected(false);
	    selectedList.set(maxCount - 1, banner);
	}
    }

    /**
     * 移除
     * 
     * @param banner
     */
    public void removeFromList(Picture banner) {

	// Matches by picture URL and removes only the first match; an unknown URL leaves the list as
	// it is.
	int index = -1;
	for (int i = 0, size = selectedList.size(); i < size; i++) {
	    if (banner.getPictureUrl().equals(
		selectedList.get(i).getPictureUrl())) {
		index = i;
		break;
	    }
	}
	if (index >= 0) {
	    selectedList.remove(index);
	}
    }

    /**
     * Returns the current selection as an OK result.
     */
    public void finishActivity() {
	Intent data = new Intent();
	data.putExtra("intent_photoinfo", selectedList);
	setResult(RESULT_OK, data);
	finish();
    }
}
