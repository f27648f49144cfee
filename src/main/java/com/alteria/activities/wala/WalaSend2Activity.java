/*
 * Compose screen for a wala that carries a 0 to 10 score and a spoiler switch, built on fields and
 * hooks inherited from WalaSendBaseActivity. The star bar reports stars, which are doubled into
 * the score shown in the label, the grade view and a second rating row. createComment writes that
 * score and the spoiler state into the inherited comment, and initTmpContent restores them. The
 * send button's colour follows the inherited flagPoint, flagTitle and flagContent flags, which the
 * rating listener and the two text watchers set. Guide tips for the tag and plugin views are shown
 * once each through ShowTipsView, either picked at random on create or on request through showTip.
 */
package com.alteria.activities.wala;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;
import net.frederico.showtipsview.StoreUtils;

import unnamed.ScreenUtils;

/*
 *影评和话剧新鲜事{wala}
 */
public class WalaSend2Activity extends WalaSendBaseActivity {
    /**
     * Last score written by createComment: the star rating doubled and truncated to an int.
     */
    private int score;// 分
    private TextView scoreHit;// 评级
    private RatingBar scoreBar, mMyRating;
    private ImageView walaSpoiler;
    private ImageView walaPlugin;
    private ScoreView walaGrade;
    private TextView walaPreview;
    private ScoreView mMyScore;
    private RelativeLayout headerContainer; // 顶部剧目图标区域

    @Override
    public int getContentView() {
        return R.layout.activity_wala_edit;
    }

    /**
     * Each star is worth 2 points, so 3.5 stars become 7.0. The label bands are under 4, 4 to
     * under 6, 6 to under 8, 8 to under 9, and 9 or more, so 7.0 falls in the third band.
     */
    private RatingBar.OnRatingBarChangeListener pointListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            rating = rating * 2;
            // Passes the doubled value as text, such as "7.0", together with the star count; a
            // rating of 0 also hides the second rating row.
            initMyScore(rating + "", rating / 2);
            String text = "";
            if (rating == 0) {
                text = "请评分";
                // With no rating, the button is greyed only if neither title nor content is
                // present.
                flagPoint = false;
                if (!flagTitle && !flagContent) {
                    btn_send.setTextColor(getResources().getColor(R.color.common_t2));
                }
            } else if (0 < rating && rating < 4) {
                text = "很差，不推荐";
            } else if (4 <= rating && rating < 6) {
                text = "凑合，可以考虑";
            } else if (6 <= rating && rating < 8) {
                text = "一般，值得考虑";
            } else if (8 <= rating && rating < 9) {
                text = "不错，强烈推荐";
            } else {
                text = "完美，绝对不容错过";
            }
            scoreHit.setText(text);
            if (rating == 0) {
                walaGrade.setText("0.0");
            } else {
                walaGrade.setText(String.valueOf(rating));
            }

            // The flag is recomputed on every change. The highlight colour is applied only when
            // the inherited valid() check passes, and nothing here greys the button for a non-zero
            // rating.
            flagPoint = rating != 0;
            if (valid()) {
                btn_send.setTextColor(getResources().getColor(R.color.viewfinder_frame));
            }
        }
    };

    @Override
    public void afterCreate() {
        scoreHit = (TextView) findViewById(R.id.send2_wala_score_hit);
        walaGrade = (ScoreView) findViewById(R.id.send2_wala_grade);
        scoreBar = (RatingBar) findViewById(R.id.send2_wala_pointbar);
        scoreHit = (TextView) findViewById(R.id.send2_wala_score_hit);
        walaGrade = (ScoreView) findViewById(R.id.send2_wala_grade);
        mMyRating = (RatingBar) findViewById(R.id.ratingBar);
        mMyScore = (ScoreView) findViewById(R.id.my_score);
        walaPreview = (TextView) findViewById(R.id.send2_wala_preview);
        walaPlugin = (ImageView) findViewById(R.id.send2_wala_plugin);
        walaPlugin.setOnClickListener(this);
        // Preview clicks go to the inherited transitionHelper, while the plugin and save buttons
        // use this activity's click handling.
        walaPreview.setOnClickListener(transitionHelper);
        headerContainer = (RelativeLayout) findViewById(R.id.send2_wala_head_ll);
        walaSpoiler = (ImageView) findViewById(R.id.send2_wala_spoiler);
        walaSpoiler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected state is itself the spoiler flag that createComment reads, and the
                // icon is swapped to match it.
                if (walaSpoiler.isSelected()) {
                    // 未选
                    walaSpoiler.setImageResource(R.drawable.icon_walajt);
                    walaSpoiler.setSelected(false);
                } else {
                    // 选中
                    walaSpoiler.setImageResource(R.drawable.icon_walajton);
                    walaSpoiler.setSelected(true);
                }
            }
        });
        findViewById(R.id.baseshare_save).setOnClickListener(this);
        scoreBar.setOnRatingBarChangeListener(pointListener);

        // Drama, active and new walas hide the spoiler and plugin controls and show sharing; every
        // other kind may get a guide tip instead.
        if (isDramaWala() || isActiveWala() || isNewWala()) {
            walaSpoiler.setVisibility(View.GONE);
            walaPlugin.setVisibility(View.GONE);
            shareHelper.toggleShow(true);
        } else {
            initTips();
        }

        // The header with the show icon and its title background stay only for movie, cinema and
        // drama walas.
        if (isMovieWala() || isCinemaWala() || isDramaWala()) {
            // 显示剧目图标
        } else {
            headerContainer.setVisibility(View.GONE);
            findViewById(R.id.wala_title_bg).setVisibility(View.GONE);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * star is on the bar's star scale and score is the same value doubled. Both views are hidden
     * at 0 but are still updated.
     */
    private void initMyScore(String score, float star) {
        if (star == 0) {
            mMyRating.setVisibility(View.GONE);
            mMyScore.setVisibility(View.GONE);
        } else {
            mMyRating.setVisibility(View.VISIBLE);
            mMyScore.setVisibility(View.VISIBLE);
        }
        mMyRating.setRating(star);
        mMyScore.setText(score, 15, 12);
    }

    @Override
    protected void initTmpContent() {
        super.initTmpContent();
        // The stored score is on a 10-point scale, so 7 becomes 3.5 stars. setRating also notifies
        // pointListener, which updates the label, grade and flags.
        float rating = comment.generalmarkInt / 2.0f;
        scoreBar.setRating(rating);
        if (comment.spoiler) {
            walaSpoiler.setImageResource(R.drawable.icon_walajton);
        } else {
            walaSpoiler.setImageResource(R.drawable.icon_walajt);
        }
        walaSpoiler.setSelected(comment.spoiler);
    }

    @Override
    protected void createComment() {
        super.createComment();

        // 分数
        score = (int) (scoreBar.getRating() * 2);
        // A zero rating leaves any score already in the comment untouched rather than clearing it.
        if (score > 0) {
            comment.generalmark = score + "";
            comment.generalmarkInt = score;
        }

        // 剧透
        comment.spoiler = walaSpoiler.isSelected();

    }

    @Override
    protected void setWatcher() {
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty title marks the wala as sendable and may show a guide tip through
                // the inherited toggleTip.
                if (s != null && s.length() > 0) {
                    flagTitle = true;
                    btn_send.setTextColor(getResources().getColor(R.color.viewfinder_frame));
                    toggleTip(true);
                } else if (s == null || (s != null && s.length() == 0)) {
                    flagTitle = false;
                    if (!flagPoint && !flagContent)
                        btn_send.setTextColor(getResources().getColor(R.color.common_t2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        walaTitle.addTextChangedListener(textWatcher);

        TextWatcher textWatcherContent = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    flagContent = true;
                    btn_send.setTextColor(getResources().getColor(R.color.viewfinder_frame));
                    toggleTip(true);
                    // More than 200 characters of content reveals the hidden title field through
                    // the inherited walaTitleShow.
                    if (s.length() > 200 && walaTitle.getVisibility() == View.GONE) {
                        walaTitleShow();
                    }
                    // 检查新输入的内容是否为@
                    if (isMovieWala() && start >= 0 && (start <= s.length() - 1) && (start + count <= s.length())
                            && (start + count >= 0)
                            && (s.subSequence(start, start + count).toString().equals("@"))
                            && !isDisableMonitorAt) {
                        // Reached for movie walas when the inserted text is exactly "@" and
                        // isDisableMonitorAt is not set. The index checks before it keep
                        // subSequence within the text.
                        isUserInputAt = true;
                    }
                    // isDisableMonitorAt suppresses only one change: it is cleared after every
                    // non-empty content edit, whether or not an "@" was seen.
                    isDisableMonitorAt = false; // 重置为监听状态
                } else if ((s != null && s.length() == 0) || s == null) {
                    flagContent = false;
                    // Clearing the content greys the button unless a rating or title exists, and
                    // for cinema walas it greys it even then.
                    if (!((flagPoint || flagTitle) && !isCinemaWala()))
                        btn_send.setTextColor(getResources().getColor(R.color.common_t2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        walaContent.addTextChangedListener(textWatcherContent);
    }

    // 初始化引导提示框，随机显示一个尚未显示过的提示
    private void initTips() {
        // Index 0 pairs walaTag with guide_tag and index 1 pairs walaPlugin with guide_walastar;
        // each paddingRect row holds that tip's x and y offsets. flags holds 1 for each tip not
        // yet shown, and total counts them.
        View[] views = {walaTag, walaPlugin};
        int[] tips = {R.drawable.guide_tag, R.drawable.guide_walastar};
        int[][] paddingRect = {{ScreenUtils.dpToPx(this, -80.0F), ScreenUtils.dpToPx(this, -30.0F)},
                {ScreenUtils.dpToPx(this, -80.0F), ScreenUtils.dpToPx(this, -20.0F)}};
        int[] flags = new int[2];
        int total = 0;
        StoreUtils sb = new StoreUtils(this);
        for (int i = 0; i < flags.length; i++) {
            flags[i] = sb.hasShown(tips[i]) ? 0 : 1;
            total += flags[i];
        }
        if (total == 0) {
            return;
        }
        // ids lists the indexes of unshown tips in order. With only the plugin tip unshown, flags
        // is {0, 1}, total is 1 and ids is {1}.
        int[] ids = new int[total];
        for (int i = 0, j = 0; i < ids.length; ) {
            if (flags[j] == 1) {
                ids[i] = j;
                i++;
            }
            j++;
        }
        // index picks one unshown tip uniformly. When both tips are unshown, one is always shown;
        // when only one is, a draw of Math.random() * 10 below 5 skips it, giving about even odds.
        int index = (int) (Math.random() * total);
        boolean isShow = false;
        if (total != 2) {
            isShow = (int) (Math.random() * 10) < 5 ? false : true;
        } else {
            isShow = true;
        }
        if (isShow) {
            // displayOneTime keys the tip on its drawable id, the same key hasShown checks. The
            // dismiss listener clears mShowTipsView.
            mShowTipsView = new ShowTipsBuilder(this).displayOneTime(tips[ids[index]])
                    .setBackgroundColor(Color.argb(200, 0, 0, 0))
                    .setTarget(views[ids[index]]).setImageResouce(tips[ids[index]]).setDelay(1000)
                    .setxOffset(paddingRect[ids[index]][0]).setyOffset(paddingRect[ids[index]][1])
                    .setDismissListener(new ShowTipsView.DismissListener() {
                        @Override
                        public void onDismiss() {
                            mShowTipsView = null;
                        }
                    }).build();
            mShowTipsView.show();
        }
    }

    // 显示指定的提示框，尚未显示过时返回true
    @Override
    protected boolean showTip(int i) {
        boolean b = false;
        View[] views = {walaTag, walaPlugin};
        int[] tips = {R.drawable.guide_tag, R.drawable.guide_walastar};
        int[][] paddingRect = {{ScreenUtils.dpToPx(this, -80.0F), ScreenUtils.dpToPx(this, -30.0F)},
                {ScreenUtils.dpToPx(this, -80.0F), ScreenUtils.dpToPx(this, -20.0F)}};
        // i indexes the same pairs as initTips: 0 for the tag tip and 1 for the plugin tip. There
        // is no random choice or delay here, and a tip already shown returns false without
        // building a view.
        if (!new StoreUtils(this).hasShown(tips[i])) {
            b = true;
            mShowTipsView = new ShowTipsBuilder(this).displayOneTime(tips[i])
                    .setBackgroundColor(Color.argb(200, 0, 0, 0)).setTarget(views[i])
                    .setImageResouce(tips[i]).setxOffset(paddingRect[i][0]).setyOffset(paddingRect[i][1])
                    .setDismissListener(new ShowTipsView.DismissListener() {
                        @Override
                        public void onDismiss() {
                            mShowTipsView = null;
                        }
                    }).build();
            mShowTipsView.show();
        }
        return b;
    }

    @Override
    protected void toSend() {
        // Only red package walas get a waiting dialog here; for every other kind this override
        // does nothing.
        if (isRedpackageWala()) {
            showWaittingDialog("正在发送哇啦...");
        }
    }


}
