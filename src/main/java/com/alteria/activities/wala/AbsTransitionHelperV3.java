/*
 * Base class for helpers that animate pictures and surrounding views during a transition on the
 * wala screens. It holds shared view references and four ImageItem lists for subclasses to fill.
 * Most hooks are empty defaults for subclasses to override, and every click goes through onClick
 * to the abstract doClick. PointEvaluator drives each animation frame. It blends the header,
 * image, footer and edit offsets and the text sizes, and on each call it moves every entry of
 * animPics toward the entry of targetPics with the same index. setupContext must run before
 * getTitleHeight, which otherwise returns 0.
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

import unnamed.ScreenUtil;

public abstract class AbsTransitionHelperV3 implements View.OnClickListener{
    protected TransitionPicView picView;
    protected ImageView mImgPreview;
    protected View mTitleLL,mTitleBg;
    protected int titleHight;
    protected View footer,header,contentLL;
    protected List<ImageItem> oriPics = new ArrayList<>();
    protected List<ImageItem> endPics = new ArrayList<>();
    /**
     * animPics and targetPics are paired by index. PointEvaluator reads targetPics.get(i) for
     * every i in animPics, so a shorter targetPics throws; the exception is caught and printed,
     * and the remaining pictures are left unmoved for that frame.
     */
    protected List<ImageItem> animPics = new ArrayList<>();
    protected List<ImageItem> targetPics = new ArrayList<>();
    protected int footHeight,margin_big,margin_small;
    protected int lastScrollY = 0;
    protected int defaultHeight = 0;
    protected int oriHeight = 0;
    protected int bigHeight = 0;
    /**
     * Defaults to 4 and is replaced only through setMaxCount.
     */
    protected int maxCount = 4;
    protected int contentHeight;
    protected View sharePanel,view_bottom,view_blank;

    /**
     * Static, so the value is shared by every helper instance.
     */
    public static int margin = 10;
    
    public void setMaxCount(int max){
    	maxCount = max;
    }
    
    public void initPics(List<Picture> pictures,TransitionPicView picView ){
    	
    }
    
    public boolean getIsShare(){
    	return false;
    }
    
    public boolean getIsPreview(){
    	return false;
    }

    public void exitPreview(){
    	
    }
    
    public void finishWala(int resultCode){}
    
    public void finishWala(){    	
    }
    
    public boolean getEditable(){
    	return false;
    }

    public void share() {}

    public void startTitleInAnim(){
    }
    public void startTitleOutAnim(){
    }

    public void setSize(int imageSize){
    }
    
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * title height is 50dp converted to pixels, and footer is null if the current layout has no
     * send2_wala_footer_ll.
     */
    public void setupContext(Context context){
        titleHight = ScreenUtil.dp2px(context, 50.0F);
        footer = ((Activity) context).findViewById(R.id.send2_wala_footer_ll);
    }

    public void startContentAnim(float dMaxMoveX,float dMaxMoveY,int oriContentH, int newContentH, boolean isHasBanner) {

    }

    public abstract void doClick(View v);

    public int getTitleHeight(){
        return titleHight;
    }

    /**
     * Routes every click to doClick, so subclasses only need to handle views there.
     */
    @Override public void onClick(View v) {
        doClick(v);
    }

    /**
     * A non-static inner class, so the evaluator reads and changes the outer helper's picture
     * lists directly.
     */
    public class PointEvaluator implements TypeEvaluator<TransitionHelper.SimplePoint> {
        @Override
        public TransitionHelper.SimplePoint evaluate(float fraction, TransitionHelper.SimplePoint startValue,
                                                     TransitionHelper.SimplePoint endValue) {
            ImageItem oriItem;
            ImageItem endItem;
            // Moves each animated picture towards its target frame
            try{
                for (int i = 0; i < animPics.size(); i++) {
                    oriItem = animPics.get(i);
                    endItem = targetPics.get(i);
                    // Each frame blends from the item's current value, not from a fixed start,
                    // because oriItem is overwritten every call. For example, width 100 toward 200
                    // at fraction 0.5 gives 150, and the next frame at 0.6 starts from 150 and
                    // gives 180. The int cast truncates.
                    oriItem.width = (int)(oriItem.width  + (endItem.width - oriItem.width ) * fraction);
                    oriItem.height = (int)(oriItem.height  + (endItem.height - oriItem.height ) * fraction);
                    oriItem.x = (int)(oriItem.x  + (endItem.x - oriItem.x ) * fraction);
                    oriItem.y = (int)(oriItem.y  + (endItem.y - oriItem.y ) * fraction);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Every field of the returned point is a plain linear blend of start and end. For
            // example, headTranY going from 0 to -100 at fraction 0.25 gives -25. The two text
            // sizes are truncated to int.
            return new TransitionHelper.SimplePoint(startValue.headTranY  + (endValue.headTranY - startValue.headTranY ) * fraction,
                startValue.imgTranY  + (endValue.imgTranY - startValue.imgTranY ) * fraction,
                startValue.footerTranY  + (endValue.footerTranY - startValue.footerTranY ) * fraction,
                startValue.editTranY  + (endValue.editTranY - startValue.editTranY ) * fraction,
                (int) (startValue.textSizeX + (endValue.textSizeX - startValue.textSizeX) * fraction),
                (int) (startValue.textSizeY + (endValue.textSizeY - startValue.textSizeY) * fraction));
        }
        
    }
}
