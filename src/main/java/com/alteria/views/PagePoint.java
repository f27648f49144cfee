/*
 * Draws a row of page-indicator dots: the focused dot uses a drawable chosen by its index from
 * guide_focus, and every other dot shares guide_default. init loads one default icon and four
 * focus icons, then inflates dot_marks into this view. setIcon can replace those drawables,
 * addView builds the dots with the first one focused, and updateMark moves the focus.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alteria.R;

import unnamed.DisplayUtil;

/**
 * 首页引导点视图
 */
public class PagePoint extends LinearLayout {
	private LinearLayout add_marks;
	/**
	 * Indexed by dot position, so it needs an entry for every index that can be focused.
	 */
	private Drawable[] guide_focus;
	private Drawable guide_default;

	public PagePoint(Context context) {
		super(context);
		init(context);
	}

	public PagePoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A defaultIcon of 0 or less keeps the current default drawable, while the focus array is
	 * always replaced. Dots already built keep their old drawables until the next updateMark.
	 */
	public void setIcon(int defaultIcon, int[] focusIcons) {
		guide_focus = new Drawable[focusIcons.length];
		if (defaultIcon > 0)
			guide_default = this.getResources().getDrawable(defaultIcon);
		for (int i = 0; i < focusIcons.length; i++) {
			guide_focus[i] = this.getResources().getDrawable(focusIcons[i]);
		}
	}

	/**
	 * 添加引导点子View
	 * 
	 * @param num 图片数
	 * @param context 上下文环境
	 */
	public void addView(int num, Context context) {
		// Old dots are removed first, so repeated calls do not stack; a num of 0 leaves an empty
		// row.
		clearViewAll();
		for (int i = 0; i < num; i++) {
			ImageView im = new ImageView(context);
			if (i == 0) {
				im.setImageDrawable(guide_focus[i]);
			} else {
				im.setImageDrawable(guide_default);
			}
			LayoutParams param = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5dp on each side gives 10dp between neighbouring dots.
			param.leftMargin = DisplayUtil.dip2px(getContext(), 5f);
			param.rightMargin = DisplayUtil.dip2px(getContext(), 5f);
			im.setLayoutParams(param);
			add_marks.addView(im);
		}
	}

	/**
	 * 移除引导点视图中所有子视图
	 */
	public void clearViewAll() {
		if (add_marks != null) {
			add_marks.removeAllViews();
		}
	}

	private void init(Context context) {
		// When init runs from a constructor these fields are still null, so the built-in drawables
		// are loaded here.
		if (guide_default == null) {
			guide_default = this.getResources().getDrawable(R.drawable.icon_index_crical);
		}
		if (guide_focus == null) {
			guide_focus = new Drawable[4];
			guide_focus[0] = this.getResources().getDrawable(R.drawable.icon_index_show);
			guide_focus[1] = this.getResources().getDrawable(R.drawable.icon_index_seat);
			guide_focus[2] = this.getResources().getDrawable(R.drawable.icon_index_news);
			guide_focus[3] = this.getResources().getDrawable(R.drawable.icon_index_activity);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout guide = (LinearLayout) inflater.inflate(R.layout.dot_marks, this);
		add_marks = (LinearLayout) guide.findViewById(R.id.add_marks);
	}

	/**
	 * 更新引导点显示
	 * 
	 * @param index 当前点
	 */
	public void updateMark(int index) {
		// An index outside the current dot count is ignored and the marks stay as they are.
		if (index >= 0 && index < add_marks.getChildCount()) {
			for (int i = 0; i < add_marks.getChildCount(); i++) {
				ImageView im = (ImageView) add_marks.getChildAt(i);
				if (i == index) {
					im.setImageDrawable(guide_focus[index]);
				} else {
					im.setImageDrawable(guide_default);
				}
			}
		}
	}
}
