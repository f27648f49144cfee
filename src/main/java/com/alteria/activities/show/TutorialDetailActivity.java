/*
 * Shows one opus picture with a toggleable text panel, and on first visit a two-step guide
 * overlay. onCreate reads the DramaOpus from the intent, builds the views, starts loading its
 * picUrl into the PhotoView, then asks DramaApi for the full opus. The callbacks show and dismiss
 * a loading dialog, and on success they swap in the loaded opus and show its content. Both the
 * header's right key and a tap on the text call toggleDetail. The guide arrays are built in
 * initViews only while the guide flag is unset. onWindowFocusChanged then shows tip 0 and sets the
 * flag, and tip 1 follows when tip 0 is dismissed.
 */
package com.alteria.activities.show;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.layout.PinkActionBar;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import uk.co.senab.photoview.PhotoView;

import unnamed.DramaOpus;
import unnamed.DramaApi;
import unnamed.UserSession;
import unnamed.StringUtil;
import unnamed.DisplayUtil;
import unnamed.TextViewUtil;

public class TutorialDetailActivity extends BaseActivity implements
        DramaApi.DramaOpusCallback {

    private PhotoView gallery; // 画廊
    private TextView detailText; // 详情
    private View detailLayout;
    private PinkActionBar actionBar;

    private DramaOpus dramaOpus; // 剧照
    private View rightKeyView; // 右上角按钮view

    private ShowTipsView tipsView;

    // 导览提示
    private View[] guideViews; // 引导页
    /**
     * The guide arrays are parallel to guideViews: index 0 is the right key and index 1 is the
     * gallery.
     */
    private int[] guideImages; // 引导页提示图
    /**
     * Each entry is an {x, y} pair in pixels passed to the tips builder.
     */
    private int[][] guideOffsets; // 引导框距离左、上角位置
    /**
     * The gallery's radius is 0.
     */
    private int[] guideTipRadii; // 提示圆形半径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because opusId and picUrl are dereferenced right after.
        dramaOpus = (DramaOpus) getIntent().getSerializableExtra(
                "DRAMA_OPUS");
        initViews();
        // This runs after initViews because onSuccess writes into detailText and detailLayout,
        // which must already be found.
        DramaApi.loadDramaOpus(dramaOpus.opusId, this); // 获取剧照详情
    }

    /**
     * 初始化界面
     */
    private void initViews() {

        gallery = (PhotoView) findViewById(R.id.gallery);
        detailText = (TextView) findViewById(R.id.tv_detail);
        detailLayout = findViewById(R.id.rl_detail);

        actionBar = (PinkActionBar) findViewById(R.id.actionbar);

        // 设置左按钮
        actionBar.setLeftKey(R.drawable.icon_back_black,
                new PinkActionBar.IActionBarClickListener() {

                    @Override
                    public void onActionBarClicked() {
                        finish();
                    }
                });

        // 点击文字，显示或取消文字
        detailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });

        // The 15dp left margin is converted to pixels for the current density.
        actionBar.setLeftKeyMargin(DisplayUtil.dipToPx(this, 15.0F), 0, 0, 0);
        actionBar.setRightKey(R.drawable.btn_info_selector,
                new PinkActionBar.IActionBarClickListener() {

                    @Override
                    public void onActionBarClicked() {
                        toggleDetail();
                    }
                });

        // The right key's view is looked up after setRightKey and kept as the first guide target.
        rightKeyView = actionBar.findViewById(R.id.iv_rightkey);

        actionBar.setBackground(0);

        // 关闭标题
        actionBar.setTitleVisible(View.GONE);

        // 加载图片
        HttpService.VOLLEY.startImageLoader(gallery, dramaOpus.picUrl, 0, 0, 600,
                600);
        // The same flag guards onWindowFocusChanged. showTip dereferences guideViews, so it can
        // only run once initGuide has filled the arrays.
        if (!UserSession.isCardDetailGuideShown()) {
            initGuide(); // 初始化引导界面
        }
    }

    private void initGuide() {
        guideViews = new View[]{rightKeyView, gallery};
        // The gallery offset's x centres guide_pic horizontally, as (screen width − image width) /
        // 2. For example, (1080 − 600) / 2 = 240.
        guideImages = new int[]{R.drawable.guide_text, R.drawable.guide_pic};
        // 目标偏移控制
        guideOffsets = new int[][]{
                {ScreenUtil.dip2px(this, -30.0F),
                        ScreenUtil.dip2px(this, 90.0F)},
                {(ScreenUtil.getScreenWidth(this) - getResources()
                        .getDrawable(R.drawable.guide_pic).getIntrinsicWidth())
                        / 2, 0}};
        guideTipRadii = new int[]{ScreenUtil.dip2px(this, 25.0F), 0};
    }

    /**
     * Indexes past the arrays do nothing. The target centre comes from the view's current width
     * and height, so the views must be laid out, which is why this is reached from
     * onWindowFocusChanged.
     */
    private void showTip(final int index) {
        if (index < guideViews.length) {
            tipsView = new ShowTipsBuilder(this)
                    .setBackgroundColor(getResources().getColor(R.color.cover))
                    .setTarget(guideViews[index], guideViews[index].getWidth() / 2,
                            guideViews[index].getHeight() / 2, guideTipRadii[index])
                    .setxOffset(guideOffsets[index][0])
                    .setyOffset(guideOffsets[index][1])
                    .setImageResouce(guideImages[index])
                    .setDismissListener(new ShowTipsView.DismissListener() {

                        @Override
                        public void onDismiss() {
                            // 第一个提示关闭后显示下一个
                            tipsView = null;
                            // Only tip 0 chains to the next tip, so dismissing tip 1 ends the
                            // guide.
                            if (index == 0) {
                                showTip(1);
                            }
                        }
                    }).build();
            tipsView.show();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tutorial_detail;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus can be gained many times. Setting the flag right after tip 0 keeps later
        // focus gains from replaying the guide.
        if (hasFocus && !UserSession.isCardDetailGuideShown()) {
            showTip(0);
            UserSession.setCardDetailGuideShown(true);
        }
    }

    /**
     * Hiding uses INVISIBLE, so both views keep their layout space. Text is set only when content
     * is non-empty; otherwise the previous text stays.
     */
    private void toggleDetail() {
        if (detailText.getVisibility() == View.VISIBLE) {
            detailText.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.INVISIBLE);
        } else {
            detailText.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(dramaOpus.content)){
                detailText.setText(dramaOpus.content);
                TextViewUtil.adjustText(detailText, detailText.getWidth());
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed by both onSuccess and onError.
     */
    @Override
    public void onOpusStart() {
        showLoadingDialog("加载详情中...");
    }

    @Override
    public void onSuccess(DramaOpus dramaOpus) {
        dismissLoadingDialog();
        // The loaded opus replaces the one from the intent, so later toggles show the loaded
        // content.
        this.dramaOpus = dramaOpus;

        // Unlike toggleDetail, a successful load always makes the panel visible.
        detailLayout.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.VISIBLE);
        if(StringUtil.isNotEmpty(this.dramaOpus.content)){
            detailText.setText(this.dramaOpus.content);
            TextViewUtil.adjustText(detailText, detailText.getWidth());
        }
    }

    @Override
    public void onError(String msg) {
        dismissLoadingDialog();
        // On failure the activity keeps the intent's opus and shows the message as a toast.
        AppToast.ShowToast(msg);
    }
}
