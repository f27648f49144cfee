/*
 * Drives the animated switch of the wala compose screen between editing, a full-screen preview and
 * a share state, using property animators on the header, picture strip, content block and footer.
 * setupContext must run first: it binds every view and starts size tracking, after which
 * applyResetSize keeps the picture strip pushed to the bottom of the visible scroll area while the
 * user edits. Preview and share both go through changeScene, which computes the enlarged picture
 * layout with resizePics, sizes the container and then calls startAnim; reverse plays the same
 * motion backwards toward the thumbnail positions kept in oriPics. The flags animating, isPreview,
 * isShare, isStopReset and animed are shared guards that block re-layout and re-entry while a
 * transition runs or while the screen is frozen for preview or share.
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
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimatorEndListener;
import unnamed.StringUtil;
import unnamed.ScreenUtil;
import unnamed.CallbackHandler;

/**
 * Concrete helper for WalaSendActivity; all methods read view sizes and start animators directly,
 * so they must be called on the UI thread.
 */
public class TransitionHelperV3 extends AbsTransitionHelperV3 {

    /**
     * Holds the same object passed to setupContext, cast to WalaSendActivity; a different Context
     * type would throw ClassCastException there.
     */
    private WalaSendActivity context;
    private View container;
    private View walaPanel;
    private View send2_wala_add_content;
    private EditText mEdit;
    private EditText mTitle;
    private ImageView mImgPreview;
    private TextView titleView;
    /**
     * True from the onAnimationStart of a scene or panel animation until its onAnimationEnd;
     * checkApplyResetSize, preview, exitPreview and finishWala return early while it is set.
     */
    private boolean animating;
    private ScrollView scroll;
    private TextView scoreHit;
    /**
     * Length in ms of the title row grow/shrink animations built by createTitleInAnim and
     * createTitleOutAnim.
     */
    private static final int TITLE_DURATION = 300;

    /**
     * Main length in ms of scene transitions; the fade-out halves use a fixed 400 ms, so a
     * fade-out then fade-in pair lasts 1200 ms.
     */
    private int DURATION = 800;
    private boolean isPreview = false;//当前处于编辑模式还是预览模式
    /**
     * Only share() writes this field, and only to true, so once set it keeps checkApplyResetSize
     * disabled and makes startContentAnim skip the panel animation.
     */
    private boolean isShare = false;//"处于预览模式时,是否处于分享状态"

    /**
     * Binds every view by id, including fields inherited from the base class, then sets the
     * spacing and starts size tracking; the other methods dereference these views and assume this
     * ran first.
     */
    @Override
    public void setupContext(Context hostContext) {
        super.setupContext(hostContext);
        context = (WalaSendActivity) hostContext;
        container = context.findViewById(R.id.send2_wala_container);
        header = context.findViewById(R.id.send2_wala_head_ll);

        mEdit = (EditText) context.findViewById(R.id.wala_content);
        mTitle = (EditText) context.findViewById(R.id.wala_title);
        picView = (TransitionPicView) context.findViewById(R.id.wala_photos);
        scroll = (ScrollView) context.findViewById(R.id.scroll_view);
        walaPanel = context.findViewById(R.id.send2_wala_panel);
        contentLL = context.findViewById(R.id.wala_content_ll);
        mTitleLL = context.findViewById(R.id.wala_title_ll);
        mTitleBg = context.findViewById(R.id.wala_title_bg);
        mImgPreview = (ImageView) context.findViewById(R.id.wala_preview_img);
        view_blank = context.findViewById(R.id.wala_reply_blank);
        send2_wala_add_content = context.findViewById(R.id.send2_wala_add_content);
        titleView = (TextView) context.findViewById(R.id.text_title_edit);
        scoreHit = (TextView) context.findViewById(R.id.send2_wala_score_hit);

        // margin starts equal to margin_big (10dp); changeScene switches it to margin_small (2dp)
        // and edit() switches it back, so initPics and resizePics space items by whichever scene
        // set it last.
        margin = this.margin_big = ScreenUtil.dip2px(context, 10);
        margin_small = ScreenUtil.dip2px(context, 2);

        // Runs last because it reads scroll, header and mEdit, which are only bound above.
        resetSize();
    }

    /**
     * Height of the scroll viewport below the header, captured once 200 ms after setup; it stays 0
     * until then.
     */
    private int topmHeight;
    /**
     * picView's top margin, captured in changeScene just before startAnim and added to the start
     * point so the motion begins where the strip was pinned.
     */
    private int topMargin;

    /**
     * Schedules the first pinning after layout and then re-pins on every global layout pass of
     * mEdit's view tree.
     */
    private void resetSize() {
        // The 200 ms delay lets the first layout pass finish so scroll.getHeight() and
        // header.getHeight() return real sizes instead of 0.
        new CallbackHandler().postDelayed(new Runnable() {
            public void run() {
                topmHeight = scroll.getHeight() - header.getHeight();
                applyResetSize();
            }
        }, 200);
        // Fires whenever the view tree's layout changes, for example as the content grows, so the
        // strip is re-pinned through checkApplyResetSize.
        mEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                checkApplyResetSize();
            }
        });
    }

    /**
     * Set true by changeScene once the enlarged scene is laid out and false by exitPreview;
     * exitPreview only works while it is true and share() skips changeScene while it is true.
     */
    private boolean animed = false;
    /**
     * Set by preview() and cleared at the end of reverse(), freezing the pinning while the preview
     * layout is shown.
     */
    private boolean isStopReset = false;

    /**
     * Pinning is skipped while an animation, the preview freeze or the share state controls
     * picView's layout, so it does not fight the animators.
     */
    public void checkApplyResetSize() {
        if (animating) {
            return;
        }
        if (isStopReset) {
            return;
        }
        if (isShare) {
            return;
        }
        applyResetSize();
    }

    /**
     * Pushes the picture strip down with a top margin so it sits at the bottom of the viewport.
     * Example: topmHeight 1000, picView 200 and contentLL 300 give space 500, so topMargin is 500
     * minus 5dp; once the content fills the viewport, space is not positive and the margin is 0,
     * so the strip follows the content directly.
     */
    public void applyResetSize() {
        // picView sits in the RelativeLayout of the edit box (the preview code casts its params to
        // RelativeLayout's and sets them BELOW wala_content_ll); only its top margin is changed here.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) picView.getLayoutParams();
        int before = p.topMargin;
        // Before the delayed runnable sets topmHeight, space is zero or negative and the margin
        // falls to 0.
        float space = topmHeight - picView.getHeight() - contentLL.getHeight();
        if (space > 0) {
            p.topMargin = (int) space - ScreenUtil.dip2px(context, 5);
        } else {
            p.topMargin = 0;
        }

        if (picView.getVisibility() != View.VISIBLE) {
            picView.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(picView, "alpha", 0f, 1f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(alphaAnim);
            animSet.setDuration(DURATION);
            animSet.start();
        }
        // The layout params were changed in place, so a new layout pass is requested to apply a
        // changed margin (each pass calls this again from the global layout listener).
        if (p.topMargin != before) {
            picView.requestLayout();
        }
    }

    /**
     * Builds the thumbnail layout: at most four squares in one row. Example: w 1000 and margin 30
     * give size (1000 - 210) / 4 = 197, x positions 60, 287, 514 and 741, y 30 and oriHeight 257.
     */
    @Override
    public void initPics(List<Picture> pictures, TransitionPicView picView) {
        // Both lists are rebuilt from scratch; animPics is what picView is initialised and
        // animated with, while oriPics keeps the same thumbnail geometry for reverse().
        animPics.clear();
        oriPics.clear();
        int w = picView.getWidth();
        // Before layout the view width is 0, so the screen width minus two margins is used
        // instead.
        if (w == 0) {
            w = ScreenUtil.getScreenWidth(context) - margin * 2;
        }
        int size = (w - 7 * margin) / 4;
        oriHeight = margin * 2 + size;
        if (pictures != null && pictures.size() != 0) {
            int len = pictures.size();
            for (int i = 0; i < len; i++) {
                // Pictures past the fourth get no item; the loop still walks the whole list.
                if (i < 4) {
                    animPics
                            .add(pictures.get(i).createItem(size, size,
                                    margin * 2 + (margin + size) * i, margin));
                    oriPics
                            .add(pictures.get(i).createItem(size, size,
                                    margin * 2 + (margin + size) * i, margin));
                }
            }
            picView.init(animPics, oriHeight, this);
        } else {
            // With no pictures the strip is cleared and initialised with no items and height 0,
            // which later makes hasPics() false.
            picView.removeAllViews();
            initNullPics();
        }
    }

    public void initNullPics() {
        picView.init(null, 0, this);
    }

    /**
     * Computes the enlarged preview layout into endPics and bigHeight, chosen by the picture count
     * and by whether the first item's width is at least its height; changeScene calls it after
     * switching margin to margin_small. With no pictures only bigHeight is reset to 0.
     */
    public void resizePics(TransitionPicView pc) {
        if (animPics == null || animPics.size() == 0) {
            bigHeight = 0;
            return;
        }

        endPics.clear();
        int w = pc.getWidth();
        int len = animPics.size();
        // One picture fills the width at a 3:2 ratio; w 900 gives 900x600 and bigHeight 600.
        if (len == 1) {
            int h = w * 2 / 3;
            endPics.add(animPics.get(0).createItem(w, h, 0, 0));
            bigHeight = h;
        } else if (len == 2) {
            int size = (w - margin) / 2;
            endPics.add(animPics.get(0).createItem(size, size, 0, 0));
            endPics.add(animPics.get(1).createItem(size, size, margin + size, 0));
            bigHeight = size;
        } else if (len == 3) {
            ImageItem firstItem = animPics.get(0);
            // Three pictures with a wide first one: a 16:9 banner over two squares. w 900 and
            // margin 6 give h0 506, size 447 and bigHeight 506 + 447 + 6 = 959.
            if (firstItem.getWidth() >= firstItem.getHeight()) {
                int h0 = (int) (w * 9f / 16f);
                int size = (w - margin) / 2;
                int h = h0 + size + margin;
                endPics.add(animPics.get(0).createItem(w, h0, 0, 0));
                endPics.add(animPics.get(1).createItem(size, size, 0, h0 + margin));
                endPics.add(animPics.get(2).createItem(size, size, size + margin, h0 + margin));
                bigHeight = h;
            } else {
                int w1 = (int) ((w - margin / 2) * 3 / 5f);
                int h = (int) ((w - margin / 2) * 4 / 5f);
                int s = w - margin - w1;
                endPics.add(animPics.get(0).createItem(w1, h, 0, 0));
                endPics.add(animPics.get(1).createItem(s, s, w1 + margin, 0));
                endPics.add(animPics.get(2).createItem(s, s, w1 + margin, s + margin));
                bigHeight = h;
            }
        } else {
            int h;
            ImageItem firstItem = animPics.get(0);
            // Wide first item: a 16:9 banner over three squares. w 900 and margin 6 give h0 506,
            // size 296 and bigHeight 808.
            if (firstItem.getWidth() >= firstItem.getHeight()) {
                int h0 = (int) (w * 9f / 16f);
                int size = (w - margin * 2) / 3;
                h = h0 + size + margin;
                endPics.add(animPics.get(0).createItem(w, h0, 0, 0));
                endPics.add(animPics.get(1).createItem(size, size, 0, h0 + margin));
                endPics.add(animPics.get(2).createItem(size, size, size + margin, h0 + margin));
                endPics.add(animPics.get(3).createItem(size, size, (size + margin) * 2, h0 + margin));
                bigHeight = h;
            } else {
                int w1 = (int) ((w - margin / 3) * 9f / 13f);
                h = (int) ((w - margin / 3) * 12f / 13f);
                int s = w - margin - w1;
                endPics.add(animPics.get(0).createItem(w1, h, 0, 0));
                endPics.add(animPics.get(1).createItem(s, s, w1 + margin, 0));
                endPics.add(animPics.get(2).createItem(s, s, w1 + margin, s + margin));
                endPics.add(animPics.get(3).createItem(s, s, w1 + margin, (s + margin) * 2));
                bigHeight = h;
            }
        }
    }

    /**
     * Set to titleHight by changeScene when the title row is shown but empty, otherwise 0; it is
     * subtracted from the vertical positions and from the container height.
     */
    private int offset;

    private boolean hasPics() {
        return animPics != null && animPics.size() != 0;
    }

    /**
     * First stage of the picture transition, 400 ms. When there are fewer than maxCount pictures
     * and more than one child, the last child is faded out completely and only the others are
     * dimmed to 0.8 and shrunk to 0.8; otherwise every child is dimmed and shrunk.
     */
    private AnimatorSet fadeOutAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        if (animPics.size() < maxCount && picView.getChildCount() > 1) {
            ObjectAnimator wrap_pic_fadein = ObjectAnimator.ofFloat(picView
                    .getChildAt(picView.getChildCount() - 1), "alpha", 1f, 0f);
            animList.add(wrap_pic_fadein);
            for (int i = 0; i < picView.getChildCount() - 1; i++) {
                View v = picView.getChildAt(i);
                ObjectAnimator old_pic_color_fadein = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.8f);
                ObjectAnimator old_pic_scale_x = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.8f);
                ObjectAnimator old_pic_scale_y = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.8f);

                animList.add(old_pic_color_fadein);
                animList.add(old_pic_scale_x);
                animList.add(old_pic_scale_y);
            }
        } else {
            for (int i = 0; i < picView.getChildCount(); i++) {
                View v = picView.getChildAt(i);

                ObjectAnimator old_pic_color_fadein = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.8f);
                ObjectAnimator old_pic_scale_x = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.8f);
                ObjectAnimator old_pic_scale_y = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.8f);

                animList.add(old_pic_color_fadein);
                animList.add(old_pic_scale_x);
                animList.add(old_pic_scale_y);
            }
        }
        animatorSet.playTogether(animList);
        animatorSet.setDuration(400);
        return animatorSet;
    }

    /**
     * Last stage, 400 ms: restores alpha only, with the same split of the last child as
     * fadeOutAnim; scale is restored by scaleInAnim.
     */
    private AnimatorSet fadeInAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        if (animPics.size() < maxCount && picView.getChildCount() > 1) {
            animList.add(ObjectAnimator.ofFloat(picView.getChildAt(picView
                                                                           .getChildCount() - 1), "alpha", 0f, 1f));
            for (int i = 0; i < picView.getChildCount() - 1; i++) {
                View v = picView.getChildAt(i);
                animList.add(ObjectAnimator.ofFloat(v, "alpha", 0.8f, 1f));
            }
        } else {
            for (int i = 0; i < picView.getChildCount(); i++) {
                View v = picView.getChildAt(i);
                animList.add(ObjectAnimator.ofFloat(v, "alpha", 0.8f, 1f));
            }
        }

        animatorSet.playTogether(animList);
        animatorSet.setDuration(400);
        return animatorSet;
    }

    /**
     * len is 1 under the same condition as fadeOutAnim, so the last child, which was faded rather
     * than shrunk, is left out of the scale-back.
     */
    private AnimatorSet scaleInAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        int len = (animPics.size() < maxCount && picView.getChildCount() > 1) ? 1 : 0;
        for (int i = 0; i < picView.getChildCount() - len; i++) {
            View v = picView.getChildAt(i);
            ObjectAnimator new_pic_scale_x = ObjectAnimator.ofFloat(v, "scaleX", 0.8f, 1f);
            ObjectAnimator new_pic_scale_y = ObjectAnimator.ofFloat(v, "scaleY", 0.8f, 1f);

            animList.add(new_pic_scale_x);
            animList.add(new_pic_scale_y);
        }
        animatorSet.playTogether(animList);
        animatorSet.setDuration(400);
        return animatorSet;
    }

    /**
     * Builds the text part of the transition into preview. A shown but empty title collapses its
     * row; a non-empty title fades out for 400 ms, switches to 20sp while invisible and fades back
     * in, while its background fades away. The content always fades out, gets a new hint and fades
     * back in.
     */
    private AnimatorSet contentInAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        final String title = mTitle.getEditableText().toString();
        // mTitle's tag is the shown/hidden state of the title row, written by createTitleInAnim
        // and createTitleOutAnim; null means it was never toggled and counts as hidden.
        Boolean hasTitle = (Boolean) mTitle.getTag();
        final boolean titleShowing = null != hasTitle && hasTitle;
        if (titleShowing) { //当前有标题
            if (StringUtil.isEmpty(title)) { //标题为空
                animList.add(createTitleOutAnim());
            } else {
                AnimatorSet tanimatorSet = new AnimatorSet();
                ObjectAnimator title_color_fadeout = ObjectAnimator.ofFloat(mTitle, "alpha", 1f, 0f);
                title_color_fadeout.setDuration(400);
                title_color_fadeout.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The size change happens at the midpoint, while mTitle is fully
                        // transparent, so the jump is not visible.
                        mTitle.setTextSize(20);
                    }
                });

                ObjectAnimator title_color_fadein = ObjectAnimator.ofFloat(mTitle, "alpha", 0f, 1f);
                title_color_fadein.setDuration(DURATION);
                tanimatorSet.playSequentially(title_color_fadeout, title_color_fadein);
                animList.add(tanimatorSet);
                ObjectAnimator title_bg_fadein = ObjectAnimator.ofFloat(mTitleBg, "alpha", 1f, 0f);
                title_bg_fadein.setDuration(DURATION);
                animList.add(title_bg_fadein);
            }
        }


        AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator content_color_fadein = ObjectAnimator.ofFloat(mEdit, "alpha", 0f, 1f);
        content_color_fadein.setDuration(DURATION);
        ObjectAnimator content_color_fadeout = ObjectAnimator.ofFloat(mEdit, "alpha", 1f, 0f);
        content_color_fadeout.setDuration(400);
        content_color_fadeout.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at the midpoint of the content cross-fade, while mEdit is transparent.
                String content = mEdit.getEditableText().toString();
                if (titleShowing && !StringUtil.isEmpty(title) || !TextUtils.isEmpty(content)) {
                }
                // When a title exists but the content is empty, the content box is hidden so the
                // preview shows only the title.
                if (titleShowing && !StringUtil.isEmpty(title) && TextUtils.isEmpty(content)) {
                    mEdit.setVisibility(View.GONE);
                }
                // The hint is rebuilt from scoreHit's text with its first character at double size
                // and all of it black.
                SpannableString ss = new SpannableString(scoreHit.getText());
                ss.setSpan(new RelativeSizeSpan(2), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //set size
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss.length(),
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //set color
                mEdit.setHint(ss);
            }
        });
        // 400 ms fade-out followed by a DURATION fade-in of the content.
        animatorSet1.playSequentially(content_color_fadeout, content_color_fadein);
        animList.add(animatorSet1);

        animatorSet.playTogether(animList);
        return animatorSet;
    }

    /**
     * Builds the text part of the transition back toward editing. A shown, non-empty title fades
     * out, switches to 16sp and fades in; in every other case longgap makes the title row open
     * after the content fade-out, so the way back always ends with the title row shown.
     */
    private AnimatorSet contentOutAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        String title = mTitle.getEditableText().toString();
        Boolean hasTitle = (Boolean) mTitle.getTag();
        // True when there is no visible title text to cross-fade, so the title-in animation is
        // used as the second half instead.
        boolean longgap = false;

        if (null != hasTitle && hasTitle) {//当前有标题
            if (!StringUtil.isEmpty(title)) {
                AnimatorSet tanimatorSet = new AnimatorSet();
                ObjectAnimator title_color_fadeout = ObjectAnimator.ofFloat(mTitle, "alpha", 1f, 0f);
                title_color_fadeout.setDuration(400);
                title_color_fadeout.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTitle.setTextSize(16);
                    }
                });

                ObjectAnimator title_color_fadein = ObjectAnimator.ofFloat(mTitle, "alpha", 0f, 1f);
                title_color_fadein.setDuration(DURATION);
                tanimatorSet.playSequentially(title_color_fadeout, title_color_fadein);
                animList.add(tanimatorSet);
                longgap = false;
            } else {
                longgap = true;
            }
        } else {
            longgap = true;
        }

        AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator content_color_fadein = ObjectAnimator.ofFloat(mEdit, "alpha", 0f, 1f);
        content_color_fadein.setDuration(DURATION);
        Animator titleIn = null;
        // createTitleInAnim sets mTitle's tag to true and may scroll as soon as it is built, not
        // when the animation starts.
        if (longgap) {
            titleIn = createTitleInAnim();
            ((AnimatorSet) titleIn).playTogether(content_color_fadein);
        }
        ObjectAnimator content_color_fadeout = ObjectAnimator.ofFloat(mEdit, "alpha", 1f, 0f);
        content_color_fadeout.setDuration(400);
        content_color_fadeout.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Undoes contentInAnim's changes: makes the box visible again, restores the plain
                // hint and sets the text again from its own string value.
                mEdit.setVisibility(View.VISIBLE);
                mEdit.setHint("我想说...");
                mEdit.setText(mEdit.getText().toString());
            }
        });
        // The second half is either the plain content fade-in or the title-in set that plays the
        // content fade-in together with it.
        animatorSet1.playSequentially(content_color_fadeout, titleIn == null ? content_color_fadein
                : titleIn);
        animList.add(animatorSet1);

        animatorSet.playTogether(animList);
        return animatorSet;
    }

    /**
     * Plays the transition into preview or share. One ObjectAnimator drives the "reLoc" property
     * with PointEvaluator from start to dest, so setReLoc applies every frame, while the picture
     * and text animations run alongside. Returns how much the picture block grows: bigHeight 959
     * with oriHeight 257 gives 702; with no pictures it returns pavH.
     */
    public int startAnim() {
        // targetPics is loaded with the enlarged layout before any animation starts.
        targetPics.clear();
        targetPics.addAll(endPics);
        // Height of the placeholder image shown when there are no pictures, 2/3 of the scroll
        // width; changeScene uses the same ratio.
        int pavH = scroll.getWidth() * 2 / 3;
        SimplePoint start = new SimplePoint();
        SimplePoint dest = new SimplePoint();
        if (hasPics()) {
            // Order of values: header, picView, footer and content translations, then picView
            // width and height. The strip starts below the content at its pinned topMargin and
            // ends at 0, while the header moves up by its own height.
            start =
                    new SimplePoint(0, contentHeight + header.getHeight() - offset + topMargin,
                                    contentHeight - offset - bigHeight + header.getHeight(), 0, scroll.getWidth(),
                                    oriHeight);
            dest =
                    new SimplePoint(-header.getHeight(), 0, contentHeight - offset, bigHeight
                                            - header.getHeight(), scroll.getWidth(), bigHeight);
        } else {//图片预览模式
            // No pictures: the strip has zero height and the footer moves down by the placeholder
            // height pavH.
            start =
                    new SimplePoint(0, contentHeight + header.getHeight(), contentHeight
                                            + header.getHeight(), 0, scroll.getWidth(), 0);
            dest =
                    new SimplePoint(-header.getHeight(), 0, contentHeight + pavH - offset, pavH
                                            - header.getHeight(), scroll.getWidth(), 0);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        ObjectAnimator pav_anim =
                ObjectAnimator.ofObject(this, "reLoc", new PointEvaluator(), start, dest);
        pav_anim.setDuration(DURATION);
        animList.add(pav_anim);

        // The footer is made visible first so its fade-in from alpha 0 can be seen.
        ValueAnimator alpha = ObjectAnimator.ofFloat(footer, "alpha", 0f, 1f);
        footer.setVisibility(View.VISIBLE);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(DURATION);

        animList.add(alpha);
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) view_bottom.getLayoutParams();
        // The bottom spacer is only faded when changeScene gave it a positive height.
        if (p1.height > 0) {
            ObjectAnimator view_anim = ObjectAnimator.ofFloat(view_bottom, "alpha", 1f, 0f);
            view_anim.setDuration(DURATION);
            animList.add(view_anim);
        }

        AnimatorSet contentAnim = contentInAnim();
        // Without pictures everything plays together, and the placeholder slides down from -pavH
        // while it fades in.
        if (!hasPics()) {
            ValueAnimator alpha_img = ObjectAnimator.ofFloat(mImgPreview, "alpha", 0f, 1f);
            alpha_img.setDuration(DURATION);
            ValueAnimator tmy = ObjectAnimator.ofFloat(mImgPreview, "translationY", -pavH, 0);
            tmy.setDuration(DURATION);

            animList.add(alpha_img);
            animList.add(tmy);
            animList.add(contentAnim);
            animatorSet.playTogether(animList);
        } else {
            // With pictures the strip dims and shrinks, then moves and scales back together with
            // the other animators, then regains full alpha; contentAnim runs in parallel with this
            // sequence.
            AnimatorSet outSet = fadeOutAnim();
            AnimatorSet inSet = fadeInAnim();
            AnimatorSet scaleIn = scaleInAnim();
            animList.add(scaleIn);
            AnimatorSet scaleAnim = new AnimatorSet();
            scaleAnim.playTogether(animList);
            AnimatorSet allPicAnim = new AnimatorSet();
            allPicAnim.playSequentially(outSet, scaleAnim, inSet);
            animatorSet.playTogether(allPicAnim, contentAnim);
        }

        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns to the top so the enlarged scene starts at its header once motion stops.
                scroll.smoothScrollTo(0, 0);
                animating = false;
            }
        });
        animatorSet.start();
        return hasPics() ? bigHeight - oriHeight : pavH;

    }

    /**
     * Returns to edit mode by re-enabling input and fading in the add-content row and the title
     * text; it only resets the margin and does not animate the layout back.
     */
    private void edit() {
        margin = margin_big;
        mEdit.setEnabled(true);
        mTitle.setEnabled(true);
        mEdit.setSelection(mEdit.getText().length());
        send2_wala_add_content.setVisibility(View.VISIBLE);
		titleView.setText(R.string.wala_edit);
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator alpha1 = ObjectAnimator.ofFloat(send2_wala_add_content, "alpha", 0f, 1f);
        alpha1.setDuration(DURATION);
        ValueAnimator alpha2 = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        alpha2.setDuration(DURATION);
        animatorSet.play(alpha1).with(alpha2);
        animatorSet.start();
        isPreview = false;
    }

    /**
     * Enters preview unless a transition is running: input is disabled, the emoticon panel and tip
     * are hidden, isPreview is set before changeScene runs, and isStopReset then keeps
     * checkApplyResetSize from re-pinning the strip until reverse() clears it.
     */
    private void preview() {
        if (animating) {
            return;
        }
        picView.setImageRound(false);
        mEdit.setEnabled(false);
        mTitle.setEnabled(false);
        send2_wala_add_content.setVisibility(View.GONE);
		titleView.setText(R.string.wala_share_preview);
        AnimatorSet animatorSet = new AnimatorSet();
        context.emoticonUtils.hideEmoticonsView();
        context.toggleTipView(false);
        isPreview = true;
        changeScene();
        isStopReset = true;
    }

    /**
     * Drama walas only call goShare. Movie walas call goShare unless it is a red-package wala, and
     * then stop if already sharing; otherwise the screen is switched to the share state with
     * send/cancel hidden and skip shown. Other wala types do nothing here.
     */
    @Override
    public void share() {
        if (context.isDramaWala()) {
            context.goShare();
        } else if (context.isMovieWala()) {
            if (!context.isRedpackageWala()) {
                context.goShare();
                if (isShare) {
                    return;
                }
            }
            context.toggleTipView(false);
            mEdit.setEnabled(false);
            mTitle.setEnabled(false);
			titleView.setText(R.string.wala_share);
            send2_wala_add_content.setVisibility(View.GONE);
            context.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            context.findViewById(R.id.btn_send).setVisibility(View.GONE);
            context.findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);
            if (context.isRedpackageWala()) {
            }
            context.emoticonUtils.hideEmoticonsView();
            // When a preview already laid out the enlarged scene, only the flags and buttons
            // change; otherwise the scene transition runs now.
            if (!animed) {
                picView.setImageRound(false);
                changeScene();
            }
            isShare = true;
            isPreview = false;
        }

    }

    /**
     * Plays the scene transition backward toward the thumbnail layout in oriPics. The "reverse"
     * property animator runs from dest to start through setReverse, footer and placeholder fade
     * out, and the end listener restores the normal editing layout and re-pins the strip.
     */
    public void reverse() {
        picView.setImageRound(true);
        targetPics.clear();
        targetPics.addAll(oriPics);
        picView.enableClickEvent(true);
        int pavH = scroll.getWidth() * 2 / 3;
        SimplePoint start = new SimplePoint();
        SimplePoint dest = new SimplePoint();
        if (hasPics()) {
            start =
                    new SimplePoint(0, contentHeight + header.getHeight() + topMargin, contentHeight
                                            - offset, 0, scroll.getWidth(), oriHeight);
            dest =
                    new SimplePoint(-header.getHeight(), 0, contentHeight - offset, bigHeight
                                            - header.getHeight(), scroll.getWidth(), bigHeight);
        } else {
            start =
                    new SimplePoint(0, contentHeight + header.getHeight() + topMargin, contentHeight
                                            + header.getHeight(), 0, scroll.getWidth(), oriHeight);
            dest =
                    new SimplePoint(-header.getHeight(), 0, contentHeight + pavH, pavH
                                            - header.getHeight(), scroll.getWidth(), 0);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animList = new ArrayList<Animator>();
        ObjectAnimator pav_anim =
                ObjectAnimator.ofObject(this, "reverse", new PointEvaluator(), dest, start);
        pav_anim.setDuration(DURATION);
        animList.add(pav_anim);

        ValueAnimator alpha = ObjectAnimator.ofFloat(footer, "alpha", 1f, 0f);
        alpha.setDuration(DURATION);
        animList.add(alpha);

        Boolean isShowTitle = (Boolean) mTitle.getTag();
        // Mirrors contentInAnim: the title background returns only when the title row is shown and
        // holds text.
        if (isShowTitle != null && isShowTitle && !StringUtil.isEmpty(mTitle.getEditableText().toString()))
        {//当前显示标题且标题不为空
            ObjectAnimator title_bg_fadein = ObjectAnimator.ofFloat(mTitleBg, "alpha", 0f, 1f);
            title_bg_fadein.setDuration(DURATION);
            animList.add(title_bg_fadein);
        }

        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) view_bottom.getLayoutParams();
        if (p1.height > 0) {
            ObjectAnimator view_anim = ObjectAnimator.ofFloat(view_bottom, "alpha", 0f, 1f);
            view_anim.setDuration(DURATION);
            animList.add(view_anim);
        }

        AnimatorSet contentAnim = contentOutAnim();

        if (!hasPics()) {
            ValueAnimator alpha_img = ObjectAnimator.ofFloat(mImgPreview, "alpha", 1f, 0f);
            alpha_img.setDuration(DURATION);
            animList.add(alpha_img);

            ValueAnimator tmy = ObjectAnimator.ofFloat(mImgPreview, "translationY", 0, -pavH);
            tmy.setDuration(DURATION);
            animList.add(tmy);

            animList.add(contentAnim);
            animatorSet.playTogether(animList);
        } else {
            AnimatorSet outSet = fadeOutAnim();
            AnimatorSet inSet = fadeInAnim();
            AnimatorSet scaleIn = scaleInAnim();
            animList.add(scaleIn);
            AnimatorSet scaleAnim = new AnimatorSet();
            scaleAnim.playTogether(animList);

            AnimatorSet allPicAnim = new AnimatorSet();
            allPicAnim.playSequentially(outSet, scaleAnim, inSet);
            animatorSet.playTogether(allPicAnim, contentAnim);
        }

        animatorSet.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (context.isRedpackageWala()) {
                }
                // lastScrollY was saved by changeScene, so the user returns to the scroll position
                // they left.
                scroll.smoothScrollTo(0, lastScrollY);
                picView.setTranslationY(0f);
                // setReverse replaced picView's params with RelativeLayout params on every frame,
                // so this cast matches them.
                RelativeLayout.LayoutParams rp =
                        (RelativeLayout.LayoutParams) picView.getLayoutParams();
                rp.addRule(RelativeLayout.BELOW, R.id.wala_content_ll);

                mEdit.setSelection(mEdit.getText().length());
                // Undoes changeScene's fixed heights: the container goes back to MATCH_PARENT and
                // the bottom spacer to 0.
                container.setLayoutParams(new LinearLayout.LayoutParams(
                                                  LinearLayout.LayoutParams.MATCH_PARENT,
                                                  LinearLayout.LayoutParams.MATCH_PARENT));
                view_bottom.setLayoutParams(new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 0));
                animating = false;
                footer.setVisibility(View.GONE);
                // Both isStopReset and animating must be cleared before checkApplyResetSize,
                // because it returns early on either one.
                isStopReset = false;
                checkApplyResetSize();
                picView.requestLayout();
            }
        });
        animatorSet.start();
    }

    @Override
    public boolean getIsPreview() {
        return isPreview;
    }

    @Override
    public boolean getIsShare() {
        return isShare;
    }

    /**
     * Editing is allowed only when neither preview nor share is active.
     */
    @Override
    public boolean getEditable() {
        return !isPreview && !isShare;
    }

    /**
     * Value animated by PointEvaluator between two scene states; textSizeX and textSizeY are
     * applied as picView's layout width and height, not as text sizes.
     */
    public static class SimplePoint {
        public float headTranY, imgTranY, footerTranY, editTranY;
        public int textSizeX, textSizeY;

        public SimplePoint() {
        }

        public SimplePoint(float headTranY, float imgTranY, float footerTranY, float editTranY,
                int textSizeX, int textSizeY) {
            this.headTranY = headTranY;
            this.imgTranY = imgTranY;
            this.footerTranY = footerTranY;
            this.editTranY = editTranY;
            this.textSizeX = textSizeX;
            this.textSizeY = textSizeY;
        }
    }

    /**
     * Called on each frame of startAnim's animator: applies the four translations, gives picView
     * new RelativeLayout params with the frame's size and asks it to redraw its items at the fixed
     * bigHeight.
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
     * Same as setReLoc for reverse(), except picView is redrawn at the frame's interpolated height
     * instead of bigHeight.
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
     * Routes clicks by view id. Skip scrolls to the top and fixes the container at defaultHeight;
     * the preview button enters preview only when context.valid() passes, otherwise it shows a
     * toast. Any other view is handled through its transition_pic_id tag: -1 opens the photo
     * picker with 1, any other value previews that picture.
     */
    @Override
    public void doClick(View v) {
        if (v.getId() == R.id.btn_skip) {
            scroll.smoothScrollTo(0, 0);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                                              LinearLayout.LayoutParams.MATCH_PARENT, defaultHeight));
        } else if (v.getId() == R.id.btn_exit_preview) {
            exitPreview();
        } else if (v.getId() == R.id.send2_wala_preview) {
            if (context.valid()) {
                preview();
            } else {
                AppToast.ShowToast("拜托，请输入一点料");
            }
        } else {
            // Views without the tag are ignored.
            Integer tag = (Integer) v.getTag(R.id.transition_pic_id);
            if (tag != null) {
                if (-1 == (tag)) {
                    context.startWalaPhotosActivity(1);
                } else {//点击已经选取图片预览
                    context.startPreviewPhoto(tag);
                }
            }
        }
    }

    /**
     * Only works after a scene was entered and while nothing is animating; it scrolls to the top
     * and restores edit mode.
     */
    @Override
    public void exitPreview() { // 退出预览模式
        if (animating || !animed) return;
        animed = false;
        scroll.smoothScrollTo(0, 0);
        edit();
        reverse();
    }

    /**
     * Prepares the enlarged scene and starts it. The order matters: margin becomes margin_small
     * before resizePics computes bigHeight, offset is known before heights are derived, and the
     * content height and scroll position are read before the layout changes. Example:
     * contentHeight 400, offset 0, bigHeight 959 and footHeight 200 give a container 1559 tall.
     */
    private void changeScene() {
        offset = 0;
        margin = margin_small;
        resizePics(picView);
        picView.enableClickEvent(false);
        String title = mTitle.getEditableText().toString();
        Boolean isShowTitle = (Boolean) mTitle.getTag();
        if (null != isShowTitle && isShowTitle && StringUtil.isEmpty(title)) {
            // An empty but shown title row is left out of the scene height by taking its
            // titleHight away.
            offset = titleHight;
        }
        int pavH = container.getWidth() * 2 / 3;
        if (!hasPics()) {
            mImgPreview.setLayoutParams(new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT, pavH));
        }
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden so it does not cover the enlarged scene.
        imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        contentHeight = contentLL.getHeight();
        defaultHeight = contentHeight - offset;
        lastScrollY = scroll.getScrollY();
        // The footer is measured only once and its height cached, with the container width as an
        // upper bound and no height limit.
        if (footHeight == 0) {
            footer.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(),
                                                       View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
                                   defaultHeight, View.MeasureSpec.UNSPECIFIED));
            footHeight = footer.getMeasuredHeight();
            footer.getLayoutParams().height = footHeight;
        }
        int height = 0;
        if (hasPics()) {
            height = contentHeight - offset + bigHeight + footHeight;
        } else {
            height = contentHeight - offset + scroll.getWidth() * 2 / 3 + footHeight;
        }

        container.setLayoutParams(new LinearLayout.LayoutParams(
                                          LinearLayout.LayoutParams.MATCH_PARENT, height));
        // The bottom spacer fills what is left of the viewport; scroll 1200 plus blank 100 minus
        // 1559 is negative, so the spacer gets 0.
        int h = scroll.getHeight() + view_blank.getHeight() - height;
        view_bottom.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, h > 0 ? h : 0));
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) (picView.getLayoutParams());
        // Saved for startAnim's start point, which adds it to the strip's position.
        topMargin = param.topMargin;
        // animed is set before startAnim so exitPreview and share() see the scene as entered.
        animed = true;
        startAnim();
    }

    /**
     * Builds the title-row opening animation: the "size" property grows mTitleLL from 0 to
     * titleHight through setSize while the background and text fade in, and focus moves to the
     * title when it ends. The tag is set to true as soon as the set is built.
     */
    public AnimatorSet createTitleInAnim() {
        // When scrolled past the header, the view jumps back to just above it so the opening row
        // is visible.
        if (scroll.getScrollY() > header.getHeight()) {
            scroll.scrollTo(0, header.getHeight() - ScreenUtil.dip2px(context, 5));
        }
        mTitle.setTag(true);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator va = ObjectAnimator.ofInt(this, "size", 0, titleHight);
        va.setDuration(TITLE_DURATION);
        ObjectAnimator title_bg_fadein = ObjectAnimator.ofFloat(mTitleBg, "alpha", 0f, 1f);
        title_bg_fadein.setDuration(TITLE_DURATION);
        ObjectAnimator title_color_fadein = ObjectAnimator.ofFloat(mTitle, "alpha", 0f, 1f);
        title_color_fadein.setDuration(TITLE_DURATION);
        float start_y = picView.getTranslationY();
        // picView is only shifted down by titleHight when it is currently translated downward;
        // with zero translation the layout moves it.
        if (start_y > 0) {
            ObjectAnimator rtl =
                    ObjectAnimator.ofFloat(picView, "translationY", start_y, start_y + titleHight);
            rtl.setDuration(TITLE_DURATION);
            set.playTogether(va, rtl, title_bg_fadein, title_color_fadein);
        } else {
            set.playTogether(va, title_bg_fadein, title_color_fadein);
        }
        set.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTitle.setFocusable(true);
                mTitle.setFocusableInTouchMode(true);
                mTitle.requestFocus();
            }
        });
        return set;
    }

    @Override
    public void startTitleInAnim() {
        createTitleInAnim().start();
    }

    @Override
    public void startTitleOutAnim() {
        createTitleOutAnim().start();
    }

    /**
     * Builds the title-row closing animation; the tag, focusability and caret change as soon as
     * the set is built, before it plays.
     */
    public AnimatorSet createTitleOutAnim() {
        mTitle.setTag(false);
        mTitle.setFocusable(false);
        mEdit.setSelection(mEdit.getText().length());
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator va = ObjectAnimator.ofInt(this, "size", titleHight, 0);
        va.setDuration(TITLE_DURATION);
        ObjectAnimator title_bg_fadeout = ObjectAnimator.ofFloat(mTitleBg, "alpha", 1f, 0f);
        title_bg_fadeout.setDuration(TITLE_DURATION);
        ObjectAnimator title_color_fadeout = ObjectAnimator.ofFloat(mTitle, "alpha", 1f, 0f);
        title_color_fadeout.setDuration(TITLE_DURATION);
        float start_y = picView.getTranslationY();
        if (start_y > 0) {
            ObjectAnimator rtl =
                    ObjectAnimator.ofFloat(picView, "translationY", start_y, start_y - titleHight);
            rtl.setDuration(TITLE_DURATION);
            set.playTogether(va, rtl, title_bg_fadeout, title_color_fadeout);
        } else {
            set.playTogether(va, title_bg_fadeout, title_color_fadeout);
        }
        return set;
    }

    //评论标题的动画都由此变化
    @Override
    public void setSize(int height) {
        // Each call replaces mTitleLL's params with new RelativeLayout params that carry only
        // width and height, so no layout rules stay on it.
        mTitleLL.setLayoutParams(new RelativeLayout.LayoutParams(
                                         RelativeLayout.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Ignored while animating; if the keyboard is open it is hidden and the activity's finish flag
     * is set instead of closing now.
     */
    @Override
    public void finishWala() {
        if (animating) {
            return;
        }
        if (context.emoticonUtils.isKeyBoardshowing()) {
            context.emoticonUtils.hideKeyboard();
            context.finish = true;
        } else {
            finishWala(0);
        }
    }

    /**
     * Closes the activity with the slide-out-to-bottom exit transition.
     */
    @Override
    public void finishWala(int delay) {
        context.finish();
        context.overridePendingTransition(0, R.anim.slide_out_to_bottom_fast);
    }

    /**
     * Animates the compose panel and the add-content row from alpha from to to and moves the panel
     * from start to end over 500 ms; while sharing the set is empty. When shouldKeyboard is false
     * the activity also closes 300 ms after the start with a fade-out.
     */
    @Override
    public void startContentAnim(float from, float to, int start, int end,
                                 final boolean shouldKeyboard) {
        AnimatorSet set = new AnimatorSet();
        //因为分享后当前的编辑框是不会再显示，所以这里只要不处于分享，就要显示编辑框
        if (!getIsShare()) {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(walaPanel, "alpha", from, to);//评论编辑框
            ObjectAnimator trsAnim = ObjectAnimator.ofFloat(walaPanel, "translationY", start, end);
            ObjectAnimator padd_cont = ObjectAnimator.ofFloat(send2_wala_add_content, "alpha", from, to);
            // With the keyboard case the panel's movement begins 200 ms later than the fades.
            if (shouldKeyboard) {
                trsAnim.setStartDelay(200);
            }
            set.playTogether(alphaAnim, trsAnim, padd_cont);
        }
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (!shouldKeyboard) {//延时关闭界面
                    new CallbackHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            context.finish();
                            context.overridePendingTransition(0, R.anim.bk_fade_out);
                        }
                    }, 300);
                }
                // 让评论框获取焦点
                mEdit.requestFocus();
                // The keyboard is hidden at the start whether the panel opens or closes.
                context.emoticonUtils.hideKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After opening for input, the strip is re-pinned only in edit mode; animating is
                // cleared last so that re-pin is not skipped by checkApplyResetSize's guard.
                if (shouldKeyboard) {
                    if (getEditable()) {//是编辑模式
                        applyResetSize();
                    }
                }
                animating = false;
            }
        });
        set.start();
    }

}
