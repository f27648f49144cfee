/*
 * Animates the post-editing screen between three layouts: an editable form, a read-only preview
 * card and a share layout. It moves the header, picture area, content block and footer and resizes
 * the picture area. setupContext binds the views and keeps the picture strip pinned near the
 * bottom of the visible area on every layout pass. initPics builds a thumbnail row, resizePics
 * computes the larger card arrangement, and changeScene sizes the container before startAnim plays
 * the move. reverse plays the same path backwards and restores the editing layout. The flags
 * animating, isPreview, isShare, isStopReset and animed decide which actions run. changeScene must
 * run before startAnim or reverse, because it records contentHeight, offset, lastScrollY and
 * topMargin, which both read.
 */
package com.alteria.activities.wala;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.model.ImageItem;
import com.alteria.model.Picture;
import com.alteria.views.PullToFinish;
import com.alteria.views.RoundLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;
import unnamed.AnimatorStartListener;
import unnamed.CallbackHandler;
import unnamed.StringUtil;

public class TransitionHelper extends AbsTransitionHelper {

	private RoundLayout container;
	private PullToFinish pullToFinish;
	private ScrollView scroll;
	private EditText mTitle, mEdit;
	private View walaPanel, send2_wala_add_content,layout_exit_preview,layout_share,weiboSendShare,weiboShared;
	private ImageView mImgPreview;
	private TextView	titleView,scoreHit;

	/**
	 * Host activity, cast once in setupContext; the share, emoticon, validation and finish calls
	 * below all go through it.
	 */
	private WalaSend2Activity context;
	private View view_blank;

	/**
	 * Length in ms of the main relocation and fade-in animations; the shorter title and fade steps
	 * use the two constants below.
	 */
	private int DURATION = 800;
	private static final int TITLE_DURATION = 300;
	private static final int DURATION_FADE = 400;
	/**
	 * True while the preview card is shown; edit() clears it and share() clears it when the share
	 * layout takes over.
	 */
	private boolean isPreview = false;
	private boolean isShare = false;
	/**
	 * Set by preview() and cleared when reverse finishes, so layout-driven calls to
	 * checkApplyResetSize leave the picture margin alone while the card layout is in place.
	 */
	private boolean isStopReset = false;
	/**
	 * True once changeScene has run and until exitPreview reverses it; share() skips its own
	 * changeScene when the card layout is already built.
	 */
	private boolean animed = false;
	/**
	 * Set when an AnimatorSet starts and cleared when it ends; preview, exitPreview, finishWala
	 * and checkApplyResetSize return early while it is set.
	 */
	private boolean animating;
	/**
	 * Height removed from the content block when the title row is open but empty: changeScene sets
	 * it to titleHight because contentInAnim collapses that row.
	 */
	private int offset;
	/**
	 * Visible height below the header, from pullToFinish height minus header height;
	 * applyResetSize fits the pictures and content into it.
	 */
	private int topmHeight;
	
	
	/**
	 * Binds every view from the host layout, sets the large and small margins and schedules the
	 * first picture-margin fit. It must run before any other method, because all of them read
	 * these views.
	 */
	@Override
	public void setupContext(Context hostContext) {
		super.setupContext(hostContext);

		this.context = (WalaSend2Activity) hostContext;
		container = (RoundLayout) context.findViewById(R.id.send2_wala_container);
		// A ViewGroup skips onDraw by default; clearing willNotDraw makes the RoundLayout's own
		// drawing run.
		container.setWillNotDraw(false);
		header = context.findViewById(R.id.send2_wala_head_ll);
		mEdit = (EditText) context.findViewById(R.id.wala_content);
		mTitle = (EditText) context.findViewById(R.id.wala_title);
		picView = (TransitionPicView) context.findViewById(R.id.wala_photos);
		pullToFinish = (PullToFinish) context.findViewById(R.id.send2_wala_scroll);
		scroll = pullToFinish.getContentView();

		walaPanel = context.findViewById(R.id.send2_wala_panel);
		contentLL = context.findViewById(R.id.wala_content_ll);
		mTitleLL = context.findViewById(R.id.wala_title_ll);
		mTitleBg = context.findViewById(R.id.wala_title_bg);
		mImgPreview = (ImageView) context.findViewById(R.id.wala_preview_img);
		view_bottom = context.findViewById(R.id.view_bottom);
		view_blank = context.findViewById(R.id.wala_reply_blank);
		send2_wala_add_content=context.findViewById(R.id.send2_wala_add_content);
		layout_exit_preview=context.findViewById(R.id.layout_exit_preview);
		layout_share=context.findViewById(R.id.layout_share);
		shareRedpackage=context.findViewById(R.id.layout_share_redpackage);
		context.findViewById(R.id.btn_exit_preview).setOnClickListener(this);

		titleView = (TextView) context.findViewById(R.id.text_title_edit);
		scoreHit = (TextView) context.findViewById(R.id.send2_wala_score_hit);
		

		// margin is the working value that initPics and resizePics read; changeScene swaps it to
		// margin_small and edit() restores margin_big.
		margin = margin_big = DisplayUtil.dip2px(context, 10);
		margin_small = DisplayUtil.dip2px(context, 2);
		
		weiboSendShare = context.findViewById(R.id.baseshare_sina);
		weiboShared =context.findViewById(R.id.baseshare_sina_mark);
		resetSize();

	}

	/**
	 * Computes topmHeight once the views have been measured, then keeps the picture margin updated
	 * on every later layout of the edit field.
	 */
	private void resetSize() {
		// Waits 200 ms so that pullToFinish and the header report measured heights rather than
		// zero.
		new CallbackHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				topmHeight = pullToFinish.getHeight() - header.getHeight();
				applyResetSize();
			}
		}, 200);
		// Each layout pass, for example when typed text grows the edit field, re-runs the fit
		// through checkApplyResetSize so the pictures stay pinned below the content.
		mEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				checkApplyResetSize();
			}
		});
	}

	/**
	 * Leaves the margin untouched while an animation, the preview card or the share layout owns
	 * the picture area's position.
	 */
	public void checkApplyResetSize() {
		if (animating || isStopReset || isShare) {
			return;
		}
		applyResetSize();
	}

	/**
	 * Pushes the picture view down with a top margin so it sits at the bottom of the space left
	 * under the content, and fades it in the first time it is shown.
	 */
	public void applyResetSize() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
		int before = layoutParams.topMargin;
		// Example: topmHeight 1000, picView 180 and content 300 give a gap of 520, so topMargin
		// becomes 520 minus 5 dp. A non-positive gap, when the content fills the screen, gives a
		// margin of 0.
		float gap = topmHeight - picView.getHeight() - contentLL.getHeight();
		if (gap > 0) {
			layoutParams.topMargin = (int) gap - DisplayUtil.dip2px(context, 5);
		} else {
			layoutParams.topMargin = 0;
		}
		if (picView.getVisibility() != View.VISIBLE) {
			picView.setVisibility(View.VISIBLE);
			ObjectAnimator alphaIn = ObjectAnimator.ofFloat(picView, "alpha", 0, 1);
			AnimatorSet aSet = new AnimatorSet();
			aSet.play(alphaIn);
			aSet.setDuration(DURATION);
			aSet.start();
		}
		// Requesting layout only when the margin really changed stops this method, which runs from
		// a global layout listener, from triggering layout passes without end.
		if (layoutParams.topMargin != before) {
			picView.requestLayout();
		}
	}

	/**
	 * Lays out up to four pictures as a single row of square thumbnails and sets oriHeight to the
	 * row height. A null or empty list clears the view and initialises it with no pictures.
	 */
	@Override
	public void initPics(List<Picture> pictures, TransitionPicView pView) {
		animPics.clear();
		oriPics.clear();
		final int PIC_MAX = 4;

		int width = pView.getWidth();
		// Before the first layout the view width is 0, so the screen width minus the side margins
		// is used instead.
		if (width == 0) {
			width = DisplayUtil.getScreenWidth(context) - margin * 2;
		}
		// Example: width 700 and margin 20 give width_item (700-140)/4 = 140, a step of 160 and x
		// positions 40, 200, 360 and 520. The row height is then 140 + 40 = 180.
		int width_item = (width - margin * 7) / 4;
		int item_size = width_item + margin;
		int all = width_item + margin * 2;
		oriHeight = all;
		if (pictures == null || pictures.size() == 0) {
			pView.removeAllViews();
			initNullPics();
		} else {
			int count = pictures.size();
			for (int i = 0; i < count && i < PIC_MAX; i++) {
				// Two identical item lists are kept: animPics is handed to the view and later
				// resized, while oriPics keeps this row layout so reverse can target it again.
				animPics.add(pictures.get(i).createItem(width_item, width_item, margin * 2 + item_size * i, margin));
				oriPics.add(pictures.get(i).createItem(width_item, width_item, margin * 2 + item_size * i, margin));
			}
			pView.init(animPics, all, this);
		}
	}

	public void initNullPics() {
		picView.init(null, 0, this);
	}

	/**
	 * Computes endPics, the card layout for the current picture count, and stores its total height
	 * in bigHeight. It runs with margin already set to margin_small by changeScene. createItem
	 * takes width, height, x and y in that order.
	 */
	public void resizePics(TransitionPicView pView) {
		if (animPics == null || animPics.size() == 0) {
			bigHeight = 0;
		} else {
			int width = 0, height = 0;
			endPics.clear();
			width = pView.getWidth();
			// One picture fills the width at a 3:2 ratio; two pictures become side-by-side squares
			// of (width - margin)/2.
			if (animPics.size() == 1) {
				height = width * 2 / 3;
				endPics.add(animPics.get(0).createItem(width, height, 0, 0));
			} else if (animPics.size() == 2) {
				height = (width - margin) / 2;
				endPics.add(animPics.get(0).createItem(height, height, 0, 0));
				endPics.add(animPics.get(1).createItem(height, height, height + margin, 0));
			} else if (animPics.size() == 3) {
				ImageItem item = animPics.get(0);

				// If the first picture is landscape or square, it spans the width at 16:9 with two
				// squares beneath, so the height is h + w + margin.
				if (item.getWidth() >= item.getHeight()) {
					int h = (int) (width * 9 / 16f), w = (width - margin) / 2;
					height = h + w + margin;

					endPics.add(animPics.get(0).createItem(width, h, 0, 0));
					endPics.add(animPics.get(1).createItem(w, w, 0, h + margin));
					endPics.add(animPics.get(2).createItem(w, w, w + margin, h + margin));
				} else {
					// If the first picture is portrait, it takes the left column and two squares
					// stack on the right. Example: width 600 and margin 4 give h 358, w 478 and h2
					// 600-4-358 = 238, and the stacked squares 238+4+238 come to 480, near w.
					int h = (int) ((width - margin / 2) * 3 / 5.0f), w = (int) ((width - margin / 2) * 4 / 5.0f), h2 = width
							- margin - h;
					height = w;

					endPics.add(animPics.get(0).createItem(h, w, 0, 0));
					endPics.add(animPics.get(1).createItem(h2, h2, h + margin, 0));
					endPics.add(animPics.get(2).createItem(h2, h2, h + margin, margin + h2));

				}

			} else {
				// This branch reads indices 0 to 3, so it expects four pictures, the most initPics
				// keeps.
				ImageItem item = animPics.get(0);

				if (item.getWidth() >= item.getHeight()) {
					int h = (int) (width * 9 / 16f), w = (width - margin * 2) / 3;
					height = h + w + margin;

					endPics.add(animPics.get(0).createItem(width, h, 0, 0));
					endPics.add(animPics.get(1).createItem(w, w, 0, h + margin));
					endPics.add(animPics.get(2).createItem(w, w, w + margin, h + margin));
					endPics.add(animPics.get(3).createItem(w, w, (w + margin) * 2, h + margin));
				} else {
					// Portrait layout with three squares stacked on the right. Example: width 600
					// and margin 4 give h 414, w 552 and h2 182, and the stack is 3×182 + 2×4 =
					// 554, close to w.
					int h = (int) ((width - margin / 3) * 9 / 13f), w = (int) ((width - margin / 3) * 12 / 13f), h2 = width
							- margin - h;
					height = w;

					endPics.add(animPics.get(0).createItem(h, w, 0, 0));
					endPics.add(animPics.get(1).createItem(h2, h2, h + margin, 0));
					endPics.add(animPics.get(2).createItem(h2, h2, h + margin, margin + h2));
					endPics.add(animPics.get(3).createItem(h2, h2, h + margin, (margin + h2) * 2));
				}
			}
			bigHeight = height;
		}
	}

	private boolean hasPics() {
		return animPics != null && animPics.size() != 0;
	}

	// -----------------------淡出动画-----------------------------
	private AnimatorSet fadeOutAnim() {
		// First step of the picture move: dims each thumbnail to 0.8 alpha and shrinks it to 0.8
		// scale over 400 ms.
		AnimatorSet s_out = new AnimatorSet();
		List<Animator> s_out_anims = new ArrayList<Animator>();

		// When fewer than maxCount pictures are present and the view has more than one child, the
		// last child is the add button. It fades out fully and is not scaled.
		if (animPics.size() < maxCount && picView.getChildCount() > 1) {
			// 淡出加号
			ObjectAnimator add_alpha_out = ObjectAnimator.ofFloat(picView.getChildAt(picView.getChildCount() - 1), "alpha", 1, 0);
			s_out_anims.add(add_alpha_out);
			for (int i = 0; i < picView.getChildCount() - 1; i++) {
				View view = picView.getChildAt(i);
				ObjectAnimator alpha_out = ObjectAnimator.ofFloat(view, "alpha", 1, 0.8f);
				ObjectAnimator scaleX_out = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f);
				ObjectAnimator scaleY_out = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f);
				s_out_anims.add(alpha_out);
				s_out_anims.add(scaleX_out);
				s_out_anims.add(scaleY_out);
			}
		} else {
			for (int i = 0; i < picView.getChildCount(); i++) {
				View view = picView.getChildAt(i);
				ObjectAnimator alpha_out = ObjectAnimator.ofFloat(view, "alpha", 1, 0.8f);
				ObjectAnimator scaleX_out = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.8f);
				ObjectAnimator scaleY_out = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.8f);
				s_out_anims.add(alpha_out);
				s_out_anims.add(scaleX_out);
				s_out_anims.add(scaleY_out);
			}
		}
		s_out.playTogether(s_out_anims);
		s_out.setDuration(DURATION_FADE);
		return s_out;
	}

	// -----------------------淡入动画-----------------------------
	private AnimatorSet fadeInAnim() {
		// Last step of the picture move: brings thumbnails back to full alpha and the add button
		// from 0 to 1. Scale was already restored by scaleInAnim during the middle step.
		AnimatorSet s_in = new AnimatorSet();
		List<Animator> s_in_anims = new ArrayList<Animator>();

		if (animPics.size() < maxCount && picView.getChildCount() > 1) {
			// 淡入加号
			ObjectAnimator add_alpha_in = ObjectAnimator.ofFloat(picView.getChildAt(picView.getChildCount() - 1), "alpha", 0, 1);
			s_in_anims.add(add_alpha_in);
			for (int i = 0; i < picView.getChildCount() - 1; i++) {
				View view = picView.getChildAt(i);
				ObjectAnimator alpha_in = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 1);
				s_in_anims.add(alpha_in);
			}
		} else {
			for (int i = 0; i < picView.getChildCount(); i++) {
				View view = picView.getChildAt(i);
				ObjectAnimator alpha_in = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 1);
				s_in_anims.add(alpha_in);
			}
		}
		s_in.playTogether(s_in_anims);
		s_in.setDuration(DURATION_FADE);
		return s_in;
	}

	// -----------------------缩放动画-----------------------------
	private AnimatorSet scaleInAnim() {
		// Scales thumbnails from 0.8 back to 1 and skips the add button, which fadeOutAnim only
		// faded. startAnim and reverse play it together with the relocation.
		AnimatorSet scale_in = new AnimatorSet();
		List<Animator> scale_in_anims = new ArrayList<Animator>();
		boolean isAddVisible = animPics.size() < maxCount && picView.getChildCount() > 1;
		for (int i = 0; i < picView.getChildCount() - (isAddVisible ? 1 : 0); i++) {
			View view = picView.getChildAt(i);
			ObjectAnimator scaleX_in = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1);
			ObjectAnimator scaleY_in = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1);
			scale_in_anims.add(scaleX_in);
			scale_in_anims.add(scaleY_in);
		}
		scale_in.playTogether(scale_in_anims);
		scale_in.setDuration(DURATION_FADE);
		return scale_in;
	}

	// -----------------------内容区域隐藏显示动画-----------------------------
	private AnimatorSet contentInAnim() {
		// Content changes played while entering the card layout; the tag on mTitle is the Boolean
		// set by createTitleInAnim and createTitleOutAnim.
		AnimatorSet anims = new AnimatorSet();
		List<Animator> anim_list = new ArrayList<Animator>();

		final String title = mTitle.getEditableText().toString();
		Boolean tag = (Boolean) mTitle.getTag();
		final boolean titleShowing = tag != null && tag;
		if (titleShowing) {
			// 如果编辑区有内容，先隐藏编辑区，再显示编辑区；否则执行收缩动画
			if (StringUtil.isEmpty(title)) {
				// An open but empty title row is collapsed, which is why changeScene subtracts
				// titleHight through offset.
				anim_list.add(createTitleOutAnim());
			} else {
				// A title with text fades out, switches to 20 sp while invisible, then fades back
				// in, and its background fades away.
				AnimatorSet titleInFade = new AnimatorSet();
				// 标题隐藏
				ObjectAnimator titleOut = ObjectAnimator.ofFloat(mTitle, "alpha", 1, 0);
				titleOut.setDuration(DURATION_FADE);
				titleOut.addListener(new AnimatorStartListener() {
					@Override
					public void onAnimationEnd(Animator anim) {
						mTitle.setTextSize(20);
					}
				});
				// 标题显示
				ObjectAnimator titleIn = ObjectAnimator.ofFloat(mTitle, "alpha", 0, 1);
				titleIn.setDuration(DURATION);
				// 先隐藏，再显示
				titleInFade.playSequentially(titleOut, titleIn);
				anim_list.add(titleInFade);
				// 外层容器渐变消失动画
				ObjectAnimator titleBgOut = ObjectAnimator.ofFloat(mTitleBg, "alpha", 1, 0);
				titleBgOut.setDuration(DURATION);
				anim_list.add(titleBgOut);
			}
		}
		AnimatorSet editInFade = new AnimatorSet();
		ObjectAnimator editIn = ObjectAnimator.ofFloat(mEdit, "alpha", 0, 1);
		editIn.setDuration(DURATION);
		ObjectAnimator editOut = ObjectAnimator.ofFloat(mEdit, "alpha", 1, 0);
		editOut.setDuration(DURATION_FADE);
		editOut.addListener(new AnimatorStartListener() {
			@Override
			public void onAnimationEnd(Animator anim) {
				String txt = mEdit.getEditableText().toString();
				if (titleShowing && !StringUtil.isEmpty(title) || !TextUtils.isEmpty(txt)) {
				}
				// With a title but no body text, the body field is removed so the card shows only
				// the title.
				if (titleShowing && !StringUtil.isEmpty(title) && TextUtils.isEmpty(txt)) {
					mEdit.setVisibility(View.GONE);
				}
				// The hint becomes the scoreHit text, with its first character drawn at twice the
				// size and all of it in black.
				SpannableString hint = new SpannableString(scoreHit.getText());
				hint.setSpan(new RelativeSizeSpan(2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
				hint.setSpan(new ForegroundColorSpan(Color.BLACK), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEdit.setHint(hint);
			}
		});
		editInFade.playSequentially(editOut, editIn);
		anim_list.add(editInFade);
		anims.playTogether(anim_list);
		return anims;
	}

	// -----------------------内容区域隐藏显示动画-----------------------------
	private AnimatorSet contentOutAnim() {
		// Content changes played while returning to editing, undoing contentInAnim's text size and
		// hint changes.
		AnimatorSet anims = new AnimatorSet();
		List<Animator> anim_list = new ArrayList<Animator>();

		final String title = mTitle.getEditableText().toString();
		final Boolean tag = (Boolean) mTitle.getTag();
		final boolean titleShowing = tag != null && tag;
		// Stays true unless the title row is open with text; in that case the title only changes
		// size, and otherwise the title row is expanded again.
		boolean isFade = true;
		// 如果编辑区有内容，先隐藏编辑区，再显示编辑区；否则执行展开动画
		if (titleShowing && !StringUtil.isEmpty(title)) {
			AnimatorSet titleInFade = new AnimatorSet();
			// 标题隐藏
			ObjectAnimator titleOut = ObjectAnimator.ofFloat(mTitle, "alpha", 1, 0);
			titleOut.setDuration(DURATION_FADE);
			titleOut.addListener(new AnimatorStartListener() {
				@Override
				public void onAnimationEnd(Animator anim) {
					mTitle.setTextSize(16);
				}
			});
			// 标题显示
			ObjectAnimator titleIn = ObjectAnimator.ofFloat(mTitle, "alpha", 0, 1);
			titleIn.setDuration(DURATION);
			// 先隐藏，再显示
			titleInFade.playSequentially(titleOut, titleIn);
			anim_list.add(titleInFade);
			isFade = false;
		}
		AnimatorSet editOutFade = new AnimatorSet();
		ObjectAnimator editIn = ObjectAnimator.ofFloat(mEdit, "alpha", 0, 1);
		editIn.setDuration(DURATION);
		AnimatorSet titleOutFade = null;
		// createTitleInAnim takes effect as soon as it is built: it sets the title tag to true and
		// may scroll, before the set plays. editIn is added to that set so the body fades in with
		// the title row.
		if (isFade) {
			titleOutFade = createTitleInAnim();
			titleOutFade.playTogether(editIn);
		}
		ObjectAnimator editOut = ObjectAnimator.ofFloat(mEdit, "alpha", 1, 0);
		editOut.setDuration(DURATION_FADE);
		editOut.addListener(new AnimatorStartListener() {
			@Override
			public void onAnimationEnd(Animator anim) {
				mEdit.setVisibility(View.VISIBLE);
				mEdit.setHint("我想说...");
				
				// Re-setting the text as a plain String drops any spans on the current content.
				CharSequence content = mEdit.getText().toString();
				mEdit.setText(content);
				
			}
		});
		editOutFade.playSequentially(editOut, titleOutFade != null ? titleOutFade : editIn);
		anim_list.add(editOutFade);
		anims.playTogether(anim_list);
		return anims;
	}

	// ---------------------------开始进入执行的动画集合
	public int startAnim() {
		// Plays the move into the card layout. Pictures head for endPics and each frame goes
		// through setReLoc, since the property name is "reLoc". Returns the height added to the
		// picture area: bigHeight - oriHeight with pictures, or the preview image height
		// otherwise.
		targetPics.clear();
		targetPics.addAll(endPics);
		// Height of the placeholder preview image used when there are no pictures: two thirds of
		// the scroll width, matching changeScene.
		int top = (int) (scroll.getWidth() * 2 / 3f);
		SimplePoint start = new SimplePoint();
		SimplePoint end = new SimplePoint();
		if (hasPics()) {
			// With pictures, the header slides up by its own height. The picture area goes from
			// below the content, kept at topMargin, to the top. The content drops by bigHeight
			// minus the header height, and the picture area grows from oriHeight to bigHeight.
			start = new SimplePoint(0, contentHeight + header.getHeight() - offset + topMargin, contentHeight - offset - bigHeight + header.getHeight(), 0,
					scroll.getWidth(), oriHeight);
			end = new SimplePoint(-header.getHeight(), 0, contentHeight - offset, bigHeight - header.getHeight(), scroll.getWidth(), bigHeight);
		} else {
			// Without pictures, the picture area keeps zero height and the content moves down by
			// the placeholder height instead.
			start = new SimplePoint(0, contentHeight + header.getHeight(), contentHeight + header.getHeight(), 0, scroll.getWidth(), 0);
			end = new SimplePoint(-header.getHeight(), 0, contentHeight + top - offset, top - header.getHeight(), scroll.getWidth(), 0);
		}
		AnimatorSet set = new AnimatorSet();
		List<Animator> anims = new ArrayList<Animator>();
		ObjectAnimator reLoc = ObjectAnimator.ofObject(this, "reLoc", new PointEvaluator(), start, end);
		reLoc.setDuration(DURATION);
		anims.add(reLoc);
		ValueAnimator anim = ObjectAnimator.ofFloat(footer, "alpha", 0, 1);
		footer.setVisibility(View.VISIBLE);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setDuration(DURATION);
		anims.add(anim);
		// view_bottom only has a height when changeScene found spare space below the card; it is
		// faded only then.
		if (((LinearLayout.LayoutParams) view_bottom.getLayoutParams()).height > 0) {
			ObjectAnimator bot_alpha = ObjectAnimator.ofFloat(view_bottom, "alpha", 1, 0);
			bot_alpha.setDuration(DURATION);
			anims.add(bot_alpha);
		}

		AnimatorSet contentAnim = contentInAnim();

		if (!hasPics()) {
			ValueAnimator imageAnim = ObjectAnimator.ofFloat(mImgPreview, "alpha", 0, 1);
			imageAnim.setDuration(DURATION);
			ValueAnimator imageTranslateAnim = ObjectAnimator.ofFloat(mImgPreview, "translationY", -top, 0);
			imageTranslateAnim.setDuration(DURATION);
			anims.add(imageAnim);
			anims.add(imageTranslateAnim);
			anims.add(contentAnim);
			set.playTogether(anims);
		} else {
			// With pictures, the steps run in order: shrink and dim, then relocate and rescale,
			// then restore alpha. The content animation runs alongside the whole sequence.
			AnimatorSet scaleOut = fadeOutAnim();
			AnimatorSet scaleIn = fadeInAnim();
			anims.add(scaleInAnim());
			AnimatorSet anim_set = new AnimatorSet();
			anim_set.playTogether(anims);

			AnimatorSet seq_set = new AnimatorSet();
			seq_set.playSequentially(scaleOut, anim_set, scaleIn);
			set.playTogether(seq_set, contentAnim);

		}

		// Scrolling to the top at the end shows the card from its header.
		set.addListener(new AnimatorStartListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				scroll.smoothScrollTo(0, 0);
				animating = false;
			}
		});
		set.start();

		return hasPics() ? bigHeight - oriHeight : top;
	}

	/**
	 * Returns from the preview card to editing: large margins, square corners, enabled fields and
	 * the add-content bar faded back in. exitPreview calls it together with reverse.
	 */
	private void edit() {
		margin = margin_big;
		container.setCornerRadius(0);
		mEdit.setEnabled(true);
		mTitle.setEnabled(true);
		mEdit.setSelection(mEdit.getText().length());
		send2_wala_add_content.setVisibility(View.VISIBLE);
		layout_exit_preview.setVisibility(View.GONE);
		titleView.setText(R.string.wala_edit);
		
		AnimatorSet set = new AnimatorSet();
		ValueAnimator editAlpha = ObjectAnimator.ofFloat(send2_wala_add_content, "alpha", 0, 1);
		editAlpha.setDuration(DURATION);
		ValueAnimator titleEditAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
		titleEditAlpha.setDuration(DURATION);
		
		set.play(editAlpha).with(titleEditAlpha);
		set.start();


		isPreview = false;
	}
	
	/**
	 * Switches to the read-only preview card: rounded corners, disabled fields, emoticon and tip
	 * views hidden, and a different pull-to-finish text. It then runs changeScene and suspends
	 * layout-driven resizing.
	 */
	private void preview(){
		if(animating){
			return;
		}
		container.setCornerRadius(DisplayUtil.dip2px(context, 5));
		picView.setImageRound(false);
		mEdit.setEnabled(false);
		mTitle.setEnabled(false);
		send2_wala_add_content.setVisibility(View.GONE);
		titleView.setText(R.string.wala_share_preview);
		layout_exit_preview.setVisibility(View.VISIBLE);
		
		AnimatorSet set = new AnimatorSet();
		ValueAnimator previewAlpha = ObjectAnimator.ofFloat(layout_exit_preview, "alpha", 0, 1);
		previewAlpha.setDuration(DURATION);
		ValueAnimator titlePreviewAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
		titlePreviewAlpha.setDuration(DURATION);
		
		set.play(previewAlpha).with(titlePreviewAlpha);
		set.start();
		
		
		context.emoticonUtils.hideEmoticonsView();
		context.toggleTipView(false);
		
		isPreview = true;
		pullToFinish.setFinishText(R.string.wala_preview_pull_to_finish_text);
		
		changeScene();
		isStopReset = true;
	}
	
	/**
	 * 分享
	 */
	@Override
	public void share(){
		// A drama post only calls goShare. A movie post switches to the share layout, except that
		// a non-redpackage post first calls goShare and stops if it is already sharing or has no
		// share screen. Other posts do nothing here.
		if(context.isDramaWala()){
			context.goShare();
		}else if(context.isMovieWala()){
			if(context.isRedpackageWala()){
				
			}else{
				context.goShare();
				if(isShare || !context.shareHelper.getIsHaveShareScreen()){
					return;
				}
			}
			
			context.shareHelper.toggleShow(false);
			context.shareHelper.toggleRedpackageShow(false);
			context.toggleTipView(false);
			// The Weibo share button is disabled and its shared mark shown when Weibo was already
			// selected.
			weiboSendShare.setEnabled(!context.shareHelper.getWeiboSelected());
			weiboShared.setVisibility(context.shareHelper.getWeiboSelected() ? View.VISIBLE : View.GONE);
			container.setCornerRadius(DisplayUtil.dip2px(context, 5));
			mEdit.setEnabled(false);
			mTitle.setEnabled(false);
			titleView.setText(R.string.wala_share);
			
			send2_wala_add_content.setVisibility(View.GONE);
			context.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
			context.findViewById(R.id.btn_send).setVisibility(View.GONE);
			context.findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
			layout_share.setVisibility(View.VISIBLE);
			layout_exit_preview.setVisibility(View.GONE);
			
			AnimatorSet set = new AnimatorSet();
			ValueAnimator shareTranslateAnim = ObjectAnimator.ofFloat(layout_share, "translationY", DisplayUtil.dip2px(context, 120), 0);
			shareTranslateAnim.setDuration(DURATION);
			ValueAnimator titleShareAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 0, 1);
			titleShareAlpha.setDuration(DURATION);
			
			set.play(shareTranslateAnim).with(titleShareAlpha);
			set.start();
			
			if(context.isRedpackageWala()){
				shareRedpackage.setVisibility(View.VISIBLE);
			}
			
			context.emoticonUtils.hideEmoticonsView();
			// If the preview card is already built, its layout is reused; otherwise the scene
			// change and picture move run now.
			if(!animed){
				picView.setImageRound(false);
				changeScene();
			}
			isShare = true;
			isPreview = false;
		}
	}
	
	/**
	 * Plays the startAnim path backwards through setReverse and retargets the pictures at oriPics.
	 * At the end it restores the layout rules and sizes that the card layout replaced.
	 */
	public void reverse() {
		picView.setImageRound(true);
		targetPics.clear();
		targetPics.addAll(oriPics);
		picView.enableClickEvent(true);
		int top = (int) (scroll.getWidth() * 2 / 3f);
		SimplePoint start;
		SimplePoint end;
		if (hasPics()) {
			start = new SimplePoint(0, contentHeight + header.getHeight()+topMargin, contentHeight - offset, 0, scroll.getWidth(), oriHeight);
			end = new SimplePoint(-header.getHeight(), 0, contentHeight - offset, bigHeight - header.getHeight(), scroll.getWidth(), bigHeight);
		} else {
			start = new SimplePoint(0, contentHeight + header.getHeight()+topMargin, header.getHeight() + contentHeight, 0, scroll.getWidth(), oriHeight);
			end = new SimplePoint(-header.getHeight(), 0, contentHeight + top, top - header.getHeight(), scroll.getWidth(), 0);
		}
		AnimatorSet anims = new AnimatorSet();
		List<Animator> anim_list = new ArrayList<Animator>();
		// Runs from end to start, so each frame passes the interpolated height to updatePics
		// rather than bigHeight.
		ObjectAnimator reLoc = ObjectAnimator.ofObject(this, "reverse", new PointEvaluator(), end, start);
		reLoc.setDuration(DURATION);
		anim_list.add(reLoc);
		ValueAnimator anim = ObjectAnimator.ofFloat(footer, "alpha", 1, 0);
		anim.setDuration(DURATION);
		anim_list.add(anim);

		Boolean tag = (Boolean) mTitle.getTag();
		// The title background that contentInAnim faded out comes back only when the title row is
		// open with text.
		if (tag != null && tag && !StringUtil.isEmpty(mTitle.getEditableText().toString())) {
			ObjectAnimator bot_alpha = ObjectAnimator.ofFloat(mTitleBg, "alpha", 0, 1);
			bot_alpha.setDuration(DURATION);
			anim_list.add(bot_alpha);
		}

		if (((LinearLayout.LayoutParams) view_bottom.getLayoutParams()).height > 0) {
			ObjectAnimator bot_alpha = ObjectAnimator.ofFloat(view_bottom, "alpha", 0, 1);
			bot_alpha.setDuration(DURATION);
			anim_list.add(bot_alpha);
		}

		AnimatorSet set = contentOutAnim();
		if (!hasPics()) {
			ValueAnimator imageAnim = ObjectAnimator.ofFloat(mImgPreview, "alpha", 1, 0);
			imageAnim.setDuration(DURATION);
			anim_list.add(imageAnim);
			ValueAnimator imageTranslateAnim = ObjectAnimator.ofFloat(mImgPreview, "translationY", 0, -top);
			imageTranslateAnim.setDuration(DURATION);
			anim_list.add(imageTranslateAnim);
			anim_list.add(set);
			anims.playTogether(anim_list);
		} else {
			AnimatorSet scaleOut = fadeOutAnim();
			AnimatorSet scaleIn = fadeInAnim();
			anim_list.add(scaleInAnim());
			AnimatorSet anim_set = new AnimatorSet();
			anim_set.playTogether(anim_list);

			AnimatorSet seq_set = new AnimatorSet();
			seq_set.playSequentially(scaleOut, anim_set, scaleIn);
			anims.playTogether(seq_set, set);

		}
		anims.addListener(new AnimatorStartListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(context.isRedpackageWala()){
					context.shareHelper.toggleRedpackageShow(true);
				}else{
					context.shareHelper.toggleShow(true);
				}
				scroll.smoothScrollTo(0, lastScrollY);
				// setReverse replaced the picture view's layout params with new ones that carry no
				// rules, so the BELOW rule has to be added again here.
				picView.setTranslationY(0);
				((RelativeLayout.LayoutParams) picView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.wala_content_ll);
				mEdit.setSelection(mEdit.getText().length());
				// Gives the container back its full height and collapses the filler view that
				// changeScene sized.
				container.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
				view_bottom.setLayoutParams(new LinearLayout.LayoutParams(-1, 0));
				animating = false;
				footer.setVisibility(View.GONE);
				
				// Resizing is allowed again, and the check recomputes the top margin that the
				// replaced layout params dropped.
				isStopReset = false;
				checkApplyResetSize();
				picView.requestLayout();
			}
		});
		anims.start();
	}

	@Override
	public boolean getIsPreview() {
		return isPreview;
	}
	
	@Override
	public boolean getIsShare(){
		return isShare;
	}

	/**
	 * Editing is allowed only when neither the preview card nor the share layout is showing.
	 */
	@Override
	public boolean getEditable() {
		return !isPreview && !isShare;
	}

	/**
	 * Property setter driven by startAnim. textSizeX and textSizeY are the picture view's width
	 * and height, and the pictures are always laid out against bigHeight.
	 */
	public void setReLoc(SimplePoint point) {
		header.setTranslationY(point.headTranY);
		picView.setTranslationY(point.imgTranY);
		footer.setTranslationY(point.footerTranY);
		contentLL.setTranslationY(point.editTranY);
		picView.setLayoutParams(new RelativeLayout.LayoutParams(point.textSizeX, point.textSizeY));
		picView.updatePics(animPics, bigHeight);
	}

	/**
	 * Property setter driven by reverse; it lays the pictures out against the interpolated height
	 * so they shrink with the area.
	 */
	public void setReverse(SimplePoint point) {
		header.setTranslationY(point.headTranY);
		picView.setTranslationY(point.imgTranY);
		footer.setTranslationY(point.footerTranY);
		contentLL.setTranslationY(point.editTranY);
		picView.setLayoutParams(new RelativeLayout.LayoutParams(point.textSizeX, point.textSizeY));
		picView.updatePics(animPics, point.textSizeY);
	}

	/**
	 * Routes the skip, exit-preview and preview buttons. Other views count only if they carry a
	 * picture id tag: -1 opens the photo picker, and any other id previews that photo.
	 */
	@Override
	public void doClick(View v) {
		if(v.getId() == R.id.btn_skip){
			scroll.smoothScrollTo(0, 0);
			reverse();
			// The container is held at defaultHeight while reverse plays; reverse's end listener
			// then sets it back to full height.
			container.setLayoutParams(new LinearLayout.LayoutParams(-1, defaultHeight));
		}else if (v.getId() == R.id.btn_exit_preview) {
			exitPreview();
		} else if(v.getId() == R.id.send2_wala_preview){
			if(context.valid()){
				preview();
			}else{
				AppToast.ShowToast("拜托，请输入一点料");
			}
		}else {
			Integer id = (Integer) v.getTag(R.id.transition_pic_id);
			if (id != null) {
				if (-1 == id) {
					context.startWalaPhotosActivity(1);
				} else {
					context.startPreviewPhoto(id);
				}
			}
		}
	}

	@Override
	public void exitPreview() {
		if (animating) {
			return;
		} else {
			// reverse and edit run only when a card layout was built; the finish text is restored
			// either way.
			if (animed) {
				animed = false;
				scroll.smoothScrollTo(0, 0);
				reverse();
				edit();
			}
			pullToFinish.setFinishText(R.string.wala_pull_to_finish_text);
		}
	}

	/**
	 * Top margin the picture view had before the card layout replaced its layout params. The start
	 * points in startAnim and reverse add it so the move begins where the pictures were.
	 */
	private int topMargin;
	/**
	 * Prepares the card layout. It switches to small margins, computes the card pictures, measures
	 * the content and footer, sizes the container to fit, and records the scroll position and
	 * picture margin. It then starts startAnim and sets animed.
	 */
	private void changeScene() {
		offset = 0;
		margin = margin_small;
		resizePics(picView);
		picView.enableClickEvent(false);

		String title = mTitle.getEditableText().toString();
		Boolean tag = (Boolean) mTitle.getTag();
		// An open but empty title row will collapse, so its height comes off the content height.
		if (tag != null && tag && StringUtil.isEmpty(title)) {
			offset = titleHight;
		}

		int width = container.getWidth();
		if (!hasPics()) {
			mImgPreview.setLayoutParams(new RelativeLayout.LayoutParams(-1, width * 2 / 3));
		}
		InputMethodManager inm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		contentHeight = contentLL.getHeight();
		defaultHeight = contentHeight - offset;

		lastScrollY = scroll.getScrollY();

		// The footer is measured once; a footHeight of 0 means it has not been measured yet.
		if (footHeight == 0) {
			footer.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(defaultHeight, View.MeasureSpec.UNSPECIFIED));
			footHeight = footer.getMeasuredHeight();

			footer.getLayoutParams().height = footHeight;
		}
		int height;
		if (hasPics()) {
			// Example: content 400, offset 0, bigHeight 480 and footer 120 give a container height
			// of 1000.
			height = contentHeight - offset + bigHeight + footHeight;
		} else {
			height = contentHeight - offset + scroll.getWidth() *2/3 + footHeight;
		}
		container.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		// Any space the card leaves within the scroll and blank view goes to view_bottom, clamped
		// at 0.
		int bot = view_blank.getHeight() + scroll.getHeight() - height;
		view_bottom.setLayoutParams(new LinearLayout.LayoutParams(-1, bot > 0 ? bot : 0));
		//记录图片区域的上边距，用于计算移动距离
		topMargin = ((RelativeLayout.LayoutParams) picView.getLayoutParams()).topMargin;
		animed = true;
		startAnim();
	}

	// --------------------点击添加标题，标题区域执行的显示动画-----------------------------
	public AnimatorSet createTitleInAnim() {
		// If the view is scrolled past the header, it scrolls back so the title row stays in view.
		// The tag is set as soon as the set is built, not when it plays.
		if (scroll.getScrollY() > header.getHeight()) {
			scroll.scrollTo(0, header.getHeight() - DisplayUtil.dip2px(context, 5));
		}
		mTitle.setTag(true);
		final int titleTime = TITLE_DURATION;
		AnimatorSet set = new AnimatorSet();
		// Animates the "size" property through setSize, growing the title row from 0 to
		// titleHight.
		ObjectAnimator size_anim = ObjectAnimator.ofInt(this, "size", 0, titleHight);
		size_anim.setDuration(titleTime);
		ObjectAnimator bg = ObjectAnimator.ofFloat(mTitleBg, "alpha", 0, 1);
		bg.setDuration(titleTime);
		ObjectAnimator title_alpha = ObjectAnimator.ofFloat(mTitle, "alpha", 0, 1);
		title_alpha.setDuration(titleTime);

		float trnY = picView.getTranslationY();
		// A positive translation means the pictures have been moved down, so they move by
		// titleHight as well to stay below the row.
		if (trnY > 0) {
			ObjectAnimator picTrn = ObjectAnimator.ofFloat(picView, "translationY", trnY, trnY + titleHight);
			picTrn.setDuration(titleTime);
			set.playTogether(size_anim, picTrn, bg, title_alpha);
		} else {
			set.playTogether(size_anim, bg, title_alpha);
		}
		set.addListener(new AnimatorStartListener() {
			@Override
			public void onAnimationEnd(Animator anim) {
				mTitle.setFocusable(true);
				mTitle.setFocusableInTouchMode(true);
				mTitle.requestFocus();
			}
		});
		return set;
	}

	// --------------------点击添加标题，标题区域执行的显示动画-----------------------------
	@Override
	public void startTitleInAnim() {
		createTitleInAnim().start();
	}

	// --------------------标题区域执行的隐藏动画-----------------------------
	@Override
	public void startTitleOutAnim() {
		createTitleOutAnim().start();

	}

	/**
	 * Builds the collapse of the title row, the mirror of createTitleInAnim. The tag is cleared
	 * and the title made unfocusable at build time, and the cursor moves to the end of the body
	 * text.
	 */
	public AnimatorSet createTitleOutAnim() {
		mTitle.setTag(false);
		mTitle.setFocusable(false);
		mEdit.setSelection(mEdit.getText().length());
		final int titleTime = TITLE_DURATION;
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator size_anim = ObjectAnimator.ofInt(this, "size", titleHight, 0);
		size_anim.setDuration(titleTime);
		ObjectAnimator bg = ObjectAnimator.ofFloat(mTitleBg, "alpha", 1, 0);
		bg.setDuration(titleTime);
		ObjectAnimator title_alpha = ObjectAnimator.ofFloat(mTitle, "alpha", 1, 0);
		title_alpha.setDuration(titleTime);
		float trnY = picView.getTranslationY();
		if (trnY > 0) {
			ObjectAnimator picTrn = ObjectAnimator.ofFloat(picView, "translationY", trnY, trnY - titleHight);
			picTrn.setDuration(titleTime);
			set.playTogether(size_anim, picTrn, bg, title_alpha);
		} else {
			set.playTogether(size_anim, bg, title_alpha);
		}
		return set;
	}

	/**
	 * Sets the title row height; called on every frame of the size animations.
	 */
	@Override
	public void setSize(int value) {
		mTitleLL.setLayoutParams(new RelativeLayout.LayoutParams(-1, value));
	}

	/**
	 * If the keyboard is up, it only hides the keyboard and sets the host's finish field.
	 * Otherwise it slides the content out from the current pull offset.
	 */
	@Override
	public void finishWala() {
		if (animating) {
			return;
		}
		if (context.emoticonUtils.isKeyBoardshowing()){
			context.emoticonUtils.hideKeyboard();
			context.finish=true;
		}else{
			finishWala((int) pullToFinish.getOffset());
		}
	}

	/**
	 * Slides the content from y down to the bottom of pullToFinish while fading it out, and starts
	 * the pull view's own animation.
	 */
	@Override
	public void finishWala(final int y) {
		startContentAnim(1, 0, y, pullToFinish.getHeight(), false);
		pullToFinish.startWeatDownAnim();
	}

	/**
	 * Fades and translates the panel, together with the share layout while sharing or the
	 * add-content bar otherwise, over 500 ms. With show false it closes the activity.
	 */
	@Override
	public void startContentAnim(float alphaFrom, float alphaTo, int yFrom, int yTo, final boolean show) {

		AnimatorSet set = new AnimatorSet();
		if(getIsShare()){
			set.playTogether(ObjectAnimator.ofFloat(walaPanel, "alpha", alphaFrom, alphaTo),
				ObjectAnimator.ofFloat(walaPanel, "translationY", yFrom, yTo),
				ObjectAnimator.ofFloat(layout_share, "alpha", alphaFrom, alphaTo),
				ObjectAnimator.ofFloat(layout_share, "translationY", yFrom, yTo));
		}else{
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(walaPanel, "alpha", alphaFrom, alphaTo);
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(walaPanel, "translationY", yFrom, yTo);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(send2_wala_add_content, "alpha", alphaFrom, alphaTo);
			// When showing, the slide starts 200 ms after the fade.
			if (show) {
				anim2.setStartDelay(200);
			}
			set.playTogether(anim1, anim2, alpha);
		}
		
		set.setDuration(500);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
				if (!show) {
					// The activity finishes 300 ms after the start, before the 500 ms animation
					// ends, using a fade-out transition.
					new CallbackHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							context.finish();
							context.overridePendingTransition(0, R.anim.bk_fade_out);
						}
					}, 300);
				}
				mEdit.requestFocus();
				context.emoticonUtils.hideKeyboard();

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// After the content is shown again, the picture margin is refitted if editing is
				// still allowed.
				if (show && getEditable()) {
					applyResetSize();
				}
				animating = false;
			}
		});
		set.start();
	}

	// ---------------------------------动画所需类-----------------------------
	public static class SimplePoint {
		/**
		 * Interpolated state for the picture move: translations for the header, pictures, footer
		 * and content block. textSizeX and textSizeY are the picture view's width and height.
		 */
		public float headTranY, imgTranY, footerTranY, editTranY;
		public int textSizeX, textSizeY;

		public SimplePoint(float headTranY, float imgTranY, float footerTranY, float editTranY, int textSizeX, int textSizeY) {
			super();
			this.headTranY = headTranY;
			this.imgTranY = imgTranY;
			this.footerTranY = footerTranY;
			this.editTranY = editTranY;
			this.textSizeX = textSizeX;
			this.textSizeY = textSizeY;
		}

		/**
		 * Leaves every field at zero; startAnim replaces these instances before use.
		 */
		public SimplePoint() {
			super();
		}

	}

	
}
