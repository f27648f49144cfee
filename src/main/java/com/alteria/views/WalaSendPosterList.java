/*
 * Lays out pictures as justified rows that fill the screen width, lets the user toggle each
 * picture's selection against the host activity's count and limit, opens a preview on tap, and
 * loads images lazily. addChildView(list) rewrites each Picture's width and height for its row and
 * inflates one child per picture in list order. Once laid out, it loads the first images and
 * staggers a slide-and-fade entry animation. onMeasure, the click listeners and both loaders rely
 * on child i showing picture i. The view stays invisible until the first child's animation starts.
 */
package com.alteria.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.wala.WalaPhotosActivity;
import com.alteria.model.Picture;
import com.alteria.views.preview.ImagePreviewActivityHelper;

import java.util.ArrayList;

import unnamed.AnimatorStartListener;
import unnamed.BitmapCache;
import unnamed.BitmapUtil;
import unnamed.DisplayUtil;
import unnamed.ImageUrlUtil;
import unnamed.NetworkState;
import unnamed.StringUtil;

public class WalaSendPosterList extends PhotoListBase
{

	/**
	 * Replaced by addChildView(list); the sizes of its Picture objects are overwritten with row
	 * layout sizes.
	 */
	private ArrayList<Picture> imageList = new ArrayList<>();
	private BigImagePreview mImgBig;
	private WalaPhotosActivity activity;
	private int mAnimationDurationMillis = 300;
	private int mAnimationDelayMillis = 150;
	/**
	 * Uptime when the first entry animation was scheduled, or -1; setBaseActivity resets it so
	 * later delays are measured from a fresh start.
	 */
	private long mAnimationStartMillis;
	private int mInitialDelayMillis = 50;

	public WalaSendPosterList(Context context)
	{
		super(context);
	}

	public WalaSendPosterList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WalaSendPosterList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setBaseActivity(WalaPhotosActivity a)
	{
		activity = a;
		mAnimationStartMillis = -1;
	}

	public void setBigPreview(BigImagePreview bigPreview)
	{
		mImgBig = bigPreview;
	}

	/**
	 * Forces each child to its picture's computed size minus 2 px on each axis; children beyond
	 * the list keep the parent's measurement.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
		{
			final View child = getChildAt(i);
			if (i >= imageList.size())
				break;
			child.measure(
					MeasureSpec.makeMeasureSpec(imageList.get(i).getWidth() - 2, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(imageList.get(i).getHeight() - 2, MeasureSpec.EXACTLY)
			);
		}
	}

	/**
	 * Inflates the tile for picture index and appends it, so calls must come in index order to
	 * keep child i on picture i. Only pictures with a URL get the url and isload=false tags the
	 * loaders look for; others keep a placeholder and are never loaded.
	 */
	private void addChildView(int index, ImageView.ScaleType scaleType)
	{
		if (imageList != null && index <= imageList.size() - 1)
		{
			Picture picture = imageList.get(index);
			View item = LayoutInflater.from(mContext).inflate(R.layout.wala_photo_album_item, null);
			final ImageView imageView = (ImageView) item.findViewById(R.id.wala_photo_album_view);
			final ImageView selectImageView = (ImageView) item.findViewById(R.id.wala_photo_album_select_image);
			imageView.setImageResource(R.drawable.default_img);
			selectImageView.setTag(index);
			selectImageView.setOnClickListener(photoSelectListener);
			imageView.setOnClickListener(photoPreviewListener);
			imageView.setScaleType(scaleType);
			// Uses a keyed tag because the select icon already holds its index in the plain tag.
			imageView.setTag(R.id.transition_pic_id, index);

			if (StringUtil.isNotEmpty(picture.getPictureUrl()))
			{
				item.setTag(R.id.posterview_tag_url, picture.getPictureUrl());
				item.setTag(R.id.posterview_tag_isload, false);
				if (picture.isSelected())
					selectImageView.setImageResource(R.drawable.icon_walaselected);
				else
					selectImageView.setImageResource(R.drawable.icon_walaselect);
			} else
				imageView.setImageResource(R.drawable.default_othermovie);
			// Layout params take the sizes the row layout has already written into the picture.
			android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(picture.getWidth(), picture.getHeight());
			addView(item, layoutParams);
		}
	}

	/**
	 * position is a child index, equal to the picture index; positions past the last child are
	 * ignored.
	 */
	public void changeShow(int position, boolean show)
	{
		if (position < getChildCount())
		{
			View view = getChildAt(position);
			ImageView selectImageView = (ImageView) view.findViewById(R.id.wala_photo_album_select_image);
			if (show)
				selectImageView.setImageResource(R.drawable.icon_walaselected);
			else
				selectImageView.setImageResource(R.drawable.icon_walaselect);
		}
	}

	private View.OnClickListener photoSelectListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			int index = (int) view.getTag();
			Picture picture = imageList.get(index);
			// Deselecting only changes the activity's count and list when the count is positive,
			// but the icon is reset either way.
			if (picture.isSelected())
			{
				if (activity.hasPhotoCount > 0)
				{
					activity.hasPhotoCount--;
					picture.setSelected(false);
					activity.removeFromList(picture);
				}
				((ImageView) (view)).setImageResource(R.drawable.icon_walaselect);
			} else
			{
				// The limit is checked against the activity's list size, not hasPhotoCount; at the
				// limit a toast shows the maximum and nothing changes.
				if (activity.getImageList().size() >= activity.maxCount)
				{
					Toast.makeText(activity, "最多" + activity.maxCount + "张", Toast.LENGTH_SHORT).show();
					return;
				}
				activity.addToList(picture);
				activity.hasPhotoCount++;
				picture.setSelected(true);
				ImageView im = (ImageView) view;
				if (im != null)
					im.setImageResource(R.drawable.icon_walaselected);
			}
		}
	};

	private View.OnClickListener photoPreviewListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			// Passes the full list, the current selection and the tile's current bitmap so the
			// preview opens on the tapped image.
			int index = (int) view.getTag(R.id.transition_pic_id);
			Bitmap b = BitmapUtil.toBitmap((ImageView) view);
			ImagePreviewActivityHelper.startActivityForResult(activity, view, imageList, activity.getImageList(), b, index, 4, 0);
		}
	};

	@Override
	public void addChildView(ArrayList<Picture> imageList)
	{
		// Hidden until the first entry animation starts, so tiles do not appear before they
		// animate in.
		setVisibility(INVISIBLE);
		removeAllViews();
		// On null or empty input the old children are removed but the stored list is kept.
		if (imageList == null || imageList.size() < 1)
			return;
		this.imageList = imageList;
		for (int i = 0; i < imageList.size(); i++)
		{
			int width = DisplayUtil.getScreenWidth(getContext());
			Picture currentPicture = imageList.get(i);
			if (StringUtil.isNotEmpty(currentPicture.getPictureUrl()))
			{
				// The picture at index 0 keeps its own size and is center-cropped.
				if (i == 0)
				{
					addChildView(i, ImageView.ScaleType.CENTER_CROP);
					continue;
				}
				int height;
				float cScale = (float) (currentPicture.getWidth()) / currentPicture.getHeight();
				// A picture wider than 2:1, or the last one, gets a full-width row at its aspect
				// ratio, e.g. 1000x400 on a 1080 px screen becomes 1080x432.
				if (cScale > 2 || i == imageList.size() - 1)
				{
					height = (int) (width / cScale);
					currentPicture.setWidth(width);
					currentPicture.setHeight(height);
					addChildView(i, ImageView.ScaleType.FIT_XY);
					continue;
				}

				// Otherwise pair with the next picture: scale it to the current height, then
				// divide both widths by resizeU so they sum to the screen width, with +1 covering
				// truncation. E.g. width 1080, 400x300 and 300x300 give resizeU 0.648, widths 617
				// and 463, height 462.
				Picture nextPicture = imageList.get(i + 1);
				int nextListWidth = (int) ((float) (currentPicture.getHeight()) / nextPicture.getHeight() * nextPicture.getWidth());
				float resizeU = (float) (currentPicture.getWidth() + nextListWidth) / width;
				int nowListWidth = (int) ((float) currentPicture.getWidth() / resizeU);
				nextListWidth = (int) ((float) nextListWidth / resizeU) + 1;
				height = (int) ((float) nowListWidth / cScale);
				// The pair is kept when the row is wider than 2:1 (1080/462 in the example) or no
				// third picture remains; i then skips the partner.
				if ((float) width / height > 2 || i == imageList.size() - 2)
				{
					currentPicture.setWidth(nowListWidth);
					currentPicture.setHeight(height);
					nextPicture.setWidth(nextListWidth);
					nextPicture.setHeight(height);
					addChildView(i, ImageView.ScaleType.FIT_XY);
					addChildView(i + 1, ImageView.ScaleType.FIT_XY);
					i++;
					continue;
				}

				// Otherwise a third picture is scaled to the row height and all three widths are
				// divided by (width + third width) / width so they again fill the width.
				// nowListWidth is reused as the new shared height. Index i+2 exists because the
				// last two positions were handled above.
				Picture next2Picture = imageList.get(i + 2);
				int next2ListWidth = (int) ((float) (height) / next2Picture.getHeight() * next2Picture.getWidth());
				resizeU = (float) (width + next2ListWidth) / width;
				int now2ListWidth = (int) ((float) nowListWidth / resizeU);
				nowListWidth = (int) (now2ListWidth / cScale);
				currentPicture.setWidth(now2ListWidth);
				currentPicture.setHeight(nowListWidth);
				nextPicture.setWidth((int) ((float) nextListWidth / resizeU));
				nextPicture.setHeight(nowListWidth);
				next2Picture.setWidth((int) ((float) (next2ListWidth) / resizeU) + 1);
				next2Picture.setHeight(nowListWidth);
				addChildView(i, ImageView.ScaleType.FIT_XY);
				addChildView(i + 1, ImageView.ScaleType.FIT_XY);
				addChildView(i + 2, ImageView.ScaleType.FIT_XY);
				i += 2;
			} else
				addChildView(i, ImageView.ScaleType.CENTER_CROP);
		}
		// Posted so children have positions before deciding which are visible.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				firstloadPicture();
				int lastRender = -1;
				int totalLength = getChildCount(), i;
				// lastRender becomes the first child whose top is below this view's height, or the
				// last child, so at most one off-screen child is animated.
				for (i = 0; i < totalLength; i++)
				{
					View child = getChildAt(i);
					if (child.getTop() > getHeight())
					{
						lastRender = i;
						break;
					} else if (i == totalLength - 1)
						lastRender = totalLength - 1;
				}
				i = 0;
				while (i <= lastRender)
				{
					final View child = getChildAt(i);
					// Each child slides up from half the view height while fading in.
					ObjectAnimator translationY = ObjectAnimator.ofFloat(child, "translationY", getHeight() >> 1, 0);
					ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f);
					Animator[] animators = new Animator[]{translationY, alpha};
					animateView(i, child, animators, lastRender);
					i++;
				}
			}
		});
	}

	private void animateView(int index, View view, Animator[] animators, int lastRender)
	{
		// Only the first scheduled animation records the start time.
		if (mAnimationStartMillis == -1)
			mAnimationStartMillis = SystemClock.uptimeMillis();
		view.setAlpha(0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setStartDelay(calculateAnimationDelay(index, lastRender));
		set.setDuration(mAnimationDurationMillis);
		// The first child's animation start reveals the whole view hidden by addChildView.
		if (index == 0)
			set.addListener(new AnimatorStartListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					for (int i = 0; i < getChildCount(); i++)
					{
						WalaSendPosterList.this.setVisibility(View.VISIBLE);
					}
				}
			});
		set.start();
	}

	private int calculateAnimationDelay(int index, int lastRender)
	{
		int delay;
		int lastViewIndex = 0;

		// Taken only when index is more than two past lastRender.
		if (lastRender + lastViewIndex + 1 < index - 1)
			delay = mAnimationDelayMillis + mAnimationDelayMillis * index;
		else
		{
			int gridChildPosition = index + lastViewIndex;
			// delay = max(0, start − now + 50 + 150 × index) + 300, so with no time elapsed child
			// 0 waits 350 ms and child 2 waits 650 ms. On a later rebuild without a reset, the
			// elapsed time can exceed the stagger, and the delay drops to 300 ms.
			int durationSinceAnimationStartMillis = (int) (-SystemClock.uptimeMillis() + mAnimationStartMillis);
			delay = Math.max(0, durationSinceAnimationStartMillis + mInitialDelayMillis + mAnimationDelayMillis * gridChildPosition);
		}
		delay += 300;
		return delay;
	}

	@Override
	public void firstloadPicture()
	{
		// Loads the first firstLoadToIndex children, six more on Wi-Fi, skipping tiles without an
		// isload=false tag.
		boolean onWifi = NetworkState.getInstance().isWifi();

		int from = 0;
		int wifiExtra = onWifi ? 6 : 0;
		int end = firstLoadToIndex + wifiExtra;
		for (int index = from; index < end && index < getChildCount(); index++)
		{
			View child = getChildAt(index);
			Object o = child.getTag(R.id.posterview_tag_isload);
			if (o != null && !(boolean) o)
			{
				String url = (String) child.getTag(R.id.posterview_tag_url);
				url = ImageUrlUtil.toScreenSizeUrl(url);
				ImageView img = (ImageView) child.findViewById(R.id.wala_photo_album_view);
				HttpService.VOLLEY.startImageLoader(img, url);
				// Marking the tile loaded keeps firstloadPicture and updateView from requesting it
				// again; onlycache records offlineMode() at request time.
				child.setTag(R.id.posterview_tag_isload, true);
				child.setTag(R.id.posterview_tag_onlycache, offlineMode());
				BitmapCache.preload(url);
			}
		}
	}

	@Override
	protected void updateView()
	{
		// last starts at the child count so that, if nothing on screen loads, the prefetch loop
		// starts past the end and does nothing.
		int last = getChildCount();
		try
		{
			for (int index = 0; index < getChildCount(); index++)
			{
				View child = getChildAt(index);
				int[] location = new int[]{0, 0};
				child.getLocationOnScreen(location);
				int y = location[1];

				Object o = child.getTag(R.id.posterview_tag_isload);
				// Only the lower bound is checked, so children scrolled above the screen also
				// load.
				if (y < DisplayUtil.getScreenHeight(mContext))
				{
					if (o != null && !(boolean) o)
					{
						String url = (String) child.getTag(R.id.posterview_tag_url);
						url = ImageUrlUtil.toScreenSizeUrl(url);
						ImageView img = (ImageView) child.findViewById(R.id.wala_photo_album_view);
						HttpService.VOLLEY.startImageLoader(img, url);
						child.setTag(R.id.posterview_tag_isload, true);
						child.setTag(R.id.posterview_tag_onlycache, offlineMode());
						BitmapCache.preload(url);
						// last ends as the highest child index loaded in this pass.
						last = index;
					}
				}
			}

			boolean onWifi = NetworkState.getInstance().isWifi();

			int from = 0;
			// On Wi-Fi, prefetch covers six indices from last, which is already loaded; off Wi-Fi,
			// from and end are both 0 and nothing is prefetched.
			if (onWifi)
				from = last;
			int wifiExtra = 0;
			if (onWifi)
				wifiExtra = 6;
			int end = from + wifiExtra;
			for (int index = from; index < end && index < getChildCount(); index++)
			{
				View child = getChildAt(index);
				Object o = child.getTag(R.id.posterview_tag_isload);
				if (o != null && !(boolean) o)
				{
					String url = (String) child.getTag(R.id.posterview_tag_url);
					url = ImageUrlUtil.toScreenSizeUrl(url);
					ImageView img = (ImageView) child.findViewById(R.id.wala_photo_album_view);
					HttpService.VOLLEY.startImageLoader(img, url);
					child.setTag(R.id.posterview_tag_isload, true);
					child.setTag(R.id.posterview_tag_onlycache, offlineMode());
					BitmapCache.preload(url);
				}
			}
		} catch (Exception e)
		{
		}
	}
}
