/*
 * Combines an image and a text label, inflated from a layout, in this vertical, centred container.
 * Optional XML attributes set the image, the label's minimum width and its text, and the setters
 * later change either part.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;

import unnamed.StringUtil;

/**
 * 带数字的图片自定义布局
 */
public class ImageWithTextView extends LinearLayout {

	private TextView txt;
	private ImageView img;

	public ImageWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// Inflated with this view as the root, so the children are attached here and findViewById
		// on v searches this layout.
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_imagewithtext, this);
		img = (ImageView) v.findViewById(R.id.image_text_image);
		txt = (TextView) v.findViewById(R.id.image_text_text);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ImageWithTextView);
		// Each attribute is applied only when present; otherwise the layout's own values stay.
		if (array.hasValue(R.styleable.ImageWithTextView_image)) {
			Drawable drawable = array
					.getDrawable(R.styleable.ImageWithTextView_image);
			if (drawable != null) {
				img.setImageDrawable(drawable);
			}
		}
		if (array.hasValue(R.styleable.ImageWithTextView_textMinWidth)) {
			txt.setMinWidth(array.getDimensionPixelOffset(
					R.styleable.ImageWithTextView_textMinWidth, 0));
		}
		if (array.hasValue(R.styleable.ImageWithTextView_text)) {
			txt.setText(array.getString(R.styleable.ImageWithTextView_text));
		}
		array.recycle();
	}

	public void setImgResource(int id) {
		img.setImageResource(id);
	}

	public void setText(String content) {
		txt.setText(content);
	}

	public void setText(int id) {
		txt.setText(id);
	}

	public void setTextWithInt(int count) {
		// Zero or negative counts clear the label instead of showing a number.
		if (count <= 0) {
			txt.setText("");
		} else {
			txt.setText(StringUtil.formatCount(count));
		}
	}

	public void setTextColor(int color) {
		txt.setTextColor(color);
	}

	public void setLayoutGravity(int i) {
		setGravity(i);
	}

	public void setTextSize(float size) {
		// TextView.setTextSize(float) takes scaled pixels.
		txt.setTextSize(size);
	}

	public void setImageParams(int w, int h) {
		// Changes the params the image already has, which it received when it was inflated into a
		// parent.
		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.width = w;
		params.height = h;
		img.setLayoutParams(params);
	}
}
