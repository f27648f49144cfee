/*
 * Shows a row of picture thumbnails as child views placed at the pixel rectangles carried by each
 * ImageItem, followed by an add button while fewer than maxCount pictures exist. init rebuilds the
 * children and stores the list and height; onMeasure then forces that height, and onLayout
 * positions each child from the stored items. A null or empty list produces only the add button,
 * laid out from the nullPic rectangle computed in initNullPicList. Every child carries its list
 * index, or -1 for the add button, under R.id.transition_pic_id, so the shared click listener can
 * tell them apart.
 */
package com.alteria.activities.wala;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.android.volley.toolbox.Scheme;
import com.alteria.R;
import com.alteria.model.ImageItem;
import com.makeramen.RoundedImageView;

import java.util.List;

import unnamed.ImageUtil;
import unnamed.ScreenUtil;

public class TransitionPicView extends ViewGroup {

	private List<ImageItem> picList;
	/**
	 * Exact height in pixels forced in onMeasure; 0 leaves measuring to the parent's spec.
	 */
	private int height = 0;
	/**
	 * Upper bound on thumbnails built and laid out; set it before init, since init and onLayout
	 * both read it and must agree.
	 */
	public int maxCount = 4;
	private Context context;
	private int screenWidth;
	private int itemSize;
	private int fixedGlideSize;
	/**
	 * Rectangle for the lone add button when the list is empty; only read by onLayout when picList
	 * is null or empty.
	 */
	private ImageItem nullPic;

	public TransitionPicView(Context context) {
		super(context);
		this.context = context;
	}

	public TransitionPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TransitionPicView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		screenWidth = ScreenUtil.getScreenWidth(context);
		itemSize = (screenWidth - ScreenUtil.dipToPx(context, 6.0F)) / 3;
		fixedGlideSize = itemSize * 2 / 3;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void init(final List<ImageItem> picList, int height,
			View.OnClickListener listener) {
		removeAllViews();
		if (picList == null || picList.size() == 0) {
			initNullPicList(listener);
			return;
		}
		try {
			this.height = height;
			this.picList = picList;

			RoundedImageView iv = null;
			// Children are added in list order, so child i lines up with picList.get(i) in
			// onLayout.
			for (int i = 0; i < maxCount && i < picList.size(); i++) {
				iv = new RoundedImageView(context);
				iv.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.wala_roundimage_cornor));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String url = picList.get(i).getPictureUrl();
				if(Scheme.ofUri(url) == Scheme.HTTP){
					url = ImageUtil.convertHttpUrl(url);
				}
				HttpService.VOLLEY.startImageLoader(iv, url);
				iv.setOnClickListener(listener);
				iv.setTag(R.id.transition_pic_id, i);
				addView(iv);
			}
			// 图片未达到最大数量时，显示添加按钮
			if (picList.size() < maxCount) {
				// This button becomes the child at index picList.size(), which onLayout relies on
				// when placing it.
				ImageView ivAdd = new ImageView(context);
				ivAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ivAdd.setImageResource(R.drawable.icon_walapicadd);
				ivAdd.setOnClickListener(listener);
				ivAdd.setTag(R.id.transition_pic_id, -1);
				addView(ivAdd);
			}
			requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNullPicList(View.OnClickListener listener) {
		this.picList = null;
		int width = getWidth();
		if (width == 0) {
			width = ScreenUtil.getScreenWidth(context) - TransitionHelper.margin * 2;
		}
		// Four slots across with seven margins of spacing: for a 1000 px width and a 10 px margin,
		// (1000 - 70) / 4 = 232 px per slot, placed at x = 20, y = 10.
		int itemgWidth = (width - TransitionHelper.margin * 7) / 4;
		nullPic = new ImageItem(itemgWidth, itemgWidth,
				TransitionHelper.margin * 2, TransitionHelper.margin);
		// One slot plus a margin above and below, 252 px in the example above.
		this.height = itemgWidth + TransitionHelper.margin * 2;
		ImageView ivAdd = new ImageView(context);
		ivAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivAdd.setImageResource(R.drawable.icon_walapicadd);
		ivAdd.setOnClickListener(listener);
		ivAdd.setTag(R.id.transition_pic_id, -1);
		addView(ivAdd);
		requestLayout();
	}

	/**
	 * Only RoundedImageView children change, so the plain add button is left as it is.
	 */
	public void setImageRound(boolean b) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			if (view instanceof RoundedImageView) {
				if (b) {
					((RoundedImageView) view).setCornerRadius(context.getResources()
							.getDimensionPixelSize(R.dimen.wala_roundimage_cornor));
				} else {
					((RoundedImageView) view).setCornerRadius(0.0F);
				}
			}
		}
	}
	
	public void enableClickEvent(boolean enable){
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			view.setClickable(enable);
		}
	}

	/**
	 * Keeps the existing children and only repositions them on the next layout, so the new list
	 * should hold as many entries as the one given to init.
	 */
	public void updatePics(List<ImageItem> picList, int height) {
		this.picList = picList;
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (height == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// In the empty case the single child is the add button from initNullPicList.
		if (picList == null || picList.size() == 0) {
			if(nullPic != null){
				View view = getChildAt(0);
				view.layout(nullPic.x, nullPic.y,
						nullPic.x + nullPic.width, nullPic.y + nullPic.height);
			}
			return;
		}
		if (getChildCount() == 0) {
			return;
		}
		ImageItem item = null;
		for (int i = 0; i < maxCount && i < picList.size(); i++) {
			item = picList.get(i);
			View view = getChildAt(i);
			view.layout(item.x, item.y, item.x + item.width, item.y
					+ item.height);
		}
		// 图片未达到最大数量时，显示添加按钮
		if (picList.size() < maxCount) {
			// item is the last laid-out picture; the add button takes its size one margin to its
			// right, e.g. a picture at x 0 with width 100 and margin 10 gives an add button
			// spanning 110 to 210.
			if (getChildCount() > 0 && item != null) {
				View view = getChildAt(picList.size());
				view.layout(item.x + item.width + TransitionHelper.margin,
						item.y, item.x + item.width * 2
								+ TransitionHelper.margin, item.y
								+ item.height);
			}
		}
	}
}
