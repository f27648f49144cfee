/*
 * Base class for helpers that animate the picture layout and the title and footer panels of a wala
 * screen. Subclasses must implement doClick, and they override the public hooks, which by default
 * do nothing or return false. setupContext works out the title height and looks up the footer
 * view. PointEvaluator is an inner class so it can read animPics and targetPics. For each
 * animation frame it moves every picture toward its target and interpolates the panel offsets.
 */
package com.alteria.activities.wala;

import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alteria.R;
import com.alteria.model.ImageItem;
import com.alteria.model.Picture;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;

public abstract class AbsTransitionHelper implements View.OnClickListener {

    protected View contentLL;
    protected View mTitleLL, sharePanel, shareRedpackage, mTitleBg, header, footer, view_bottom, view_blank;
    /**
     * Static and public, so every instance shares it and a change affects all helpers.
     */
    public static int margin = 10;
    protected List<ImageItem> oriPics = new ArrayList<ImageItem>();// 原本图片集
    protected List<ImageItem> endPics = new ArrayList<ImageItem>();// 动画结束时的图片集
    protected List<ImageItem> animPics = new ArrayList<ImageItem>();// 动画过程中的图片集
    protected List<ImageItem> targetPics = new ArrayList<ImageItem>();// 目标图片集
    protected TransitionPicView picView;
    protected int titleHight;// 顶部图层的高度
    protected int contentHeight;// 内容部分的高度
    protected int footHeight;
    protected int lastScrollY = 0;
    protected int defaultHeight = 0;
    protected int oriHeight = 0;
    protected int bigHeight = 0;
    protected ImageView mImgPreview;
    /**
     * Defaults to 4 until setMaxCount changes it.
     */
    protected int maxCount = 4;
    protected int margin_big;
    protected int margin_small;

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void initPics(List<Picture> pictures, TransitionPicView vg) {
    }

    public boolean getIsShare() {
        return false;
    }

    public boolean getIsPreview() {
        return false;
    }
    
    public void exitPreview() {
    }

    public void finishWala() {
    }

    public void finishWala(int allUpload) {
    }

    public boolean getEditable() {
        return false;
    }

    public void share() {
    }

    public void startTitleInAnim() {
    }

    public void startTitleOutAnim() {
    }

    public void setSize(int visibility) {
    }

    public void setupContext(Context context) {
        // 50dp is converted to pixels with DisplayUtil.dip2px. The context must be an Activity,
        // because the cast at the next line throws ClassCastException otherwise.
        this.titleHight = DisplayUtil.dip2px(context, 50.0F);
        this.footer = ((Activity) context).findViewById(R.id.send2_wala_footer_ll);
    }

    public void startContentAnim(float page, float pos, int oriHeight, int bigHeight, boolean down) {
    }

    public int getTitleHeight() {
        return titleHight;
    }

    public class PointEvaluator implements TypeEvaluator<TransitionHelper.SimplePoint> {

        @Override
        public TransitionHelper.SimplePoint evaluate(float fraction, TransitionHelper.SimplePoint startValue,
                TransitionHelper.SimplePoint endValue) {
            // 根据fraction来计算各图的位置
            try {
                // Pictures are paired by index. targetPics needs at least as many items as
                // animPics. If it has fewer, get throws, the catch skips the remaining pictures,
                // and the panel offsets below are still returned.
                for (int i = 0; i < animPics.size(); i++) {// 这里把图片一一对应
                    ImageItem item = animPics.get(i);
                    ImageItem endItem = targetPics.get(i);

                    // The current value is overwritten, so each frame starts from the previous
                    // frame's result rather than the original. For example, width 100 with target
                    // 200 becomes 150 at fraction 0.5, and then 150 + 50 × 0.6 = 180 at fraction
                    // 0.6.
                    item.width = (int) (item.width + (endItem.width - item.width) * fraction);
                    item.height = (int) (item.height + (endItem.height - item.height) * fraction);
                    item.x = (int) (item.x + (endItem.x - item.x) * fraction);
                    item.y = (int) (item.y + (endItem.y - item.y) * fraction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 返回各控件的偏移量
            float tx = startValue.headTranY + (endValue.headTranY - startValue.headTranY) * fraction;
            // Unlike the pictures, offsets are interpolated directly from startValue to endValue.
            // At fraction 0 they equal the start values. The text sizes are truncated to int.
            float ty = startValue.imgTranY + (endValue.imgTranY - startValue.imgTranY) * fraction;
            float fy = startValue.footerTranY + (endValue.footerTranY - startValue.footerTranY) * fraction;
            float ey = startValue.editTranY + (endValue.editTranY - startValue.editTranY) * fraction;
            int tsx = (int) (startValue.textSizeX + (endValue.textSizeX - startValue.textSizeX) * fraction);
            int tsy = (int) (startValue.textSizeY + (endValue.textSizeY - startValue.textSizeY) * fraction);
            return new TransitionHelper.SimplePoint(tx, ty, fy, ey, tsx, tsy);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is passed to the subclass's doClick.
        doClick(v);
    }

    public abstract void doClick(View v);
}
