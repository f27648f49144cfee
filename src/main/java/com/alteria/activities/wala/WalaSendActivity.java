/*
 * Editor screen for a wala with a star rating, built on WalaSendBaseActivityV3, which supplies the
 * flags, btn_send, walaTitle, walaContent, comment, walaType and the lifecycle hooks overridden
 * here. The rating is doubled to a score from 0 to 10, shown in a ScoreView along with a text
 * verdict. Text watchers on the title and the content update the flags for presence and length.
 * The send button's color is recomputed after every rating or text change. initTmpContent turns a
 * stored score back into stars, createComment writes the current score into comment, and toSend
 * only shows a waiting dialog for red-package walas.
 */
package com.alteria.activities.wala;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;

public class WalaSendActivity extends WalaSendBaseActivityV3 {


    private TextView scoreHit,walaContentTextNum;
    private ScoreView walaGrade;
    private RelativeLayout headerContainer;

    protected RatingBar scoreBar;
    /**
     * Last score computed in createComment: the star rating doubled and truncated to int.
     */
    private int score;

    private RatingBar.OnRatingBarChangeListener pointListener = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                                    boolean fromUser) {
            boolean isRight;
            float doubledRating;
            // Doubles the star rating. For example, 3.5 stars gives doubledRating = 7.0, which falls in the
            // 6-to-8 band, so the verdict is "一般，值得考虑" and the grade shows "7.0".
            doubledRating = rating * 2;
            if (doubledRating == 0) {
                scoreHit.setText("请评分");
                isRight = false;
                flagPoint = isRight;
                // A zero score dims the send button only when both the title and content flags are
                // false as well.
                if (!flagTitle && !flagContent) {
                    btn_send.setTextColor(getResources().getColor(R.color.common_t2));
                }
            } else if (0 < doubledRating && doubledRating < 4) {
                scoreHit.setText("很差，不推荐");
                isRight = true;
            } else if (4 <= doubledRating && doubledRating < 6) {
                scoreHit.setText("凑合，可以考虑");
                isRight = true;
            } else if (6 <= doubledRating && doubledRating < 8) {
                scoreHit.setText("一般，值得考虑");
                isRight = true;
            } else if (8 <= doubledRating && doubledRating < 9) {
                scoreHit.setText("不错，强烈推荐");
                isRight = true;
            } else {
                scoreHit.setText("完美，绝对不容错过");
                isRight = true;
            }

            if (doubledRating == 0) {
                walaGrade.setText("0.0");
            } else {
                // String.valueOf on a float always includes a decimal, for example "7.0", matching
                // the "0.0" shown when there is no score.
                walaGrade.setText(String.valueOf(doubledRating));
            }
            // flagPoint is set here for every band, so the send color below reflects whether any
            // score exists. The color itself follows valid() from the base class.
            flagPoint = doubledRating != 0;
            if (valid()) {
                btn_send.setTextColor(Color.parseColor("#e22425"));
            } else {
                btn_send.setTextColor(Color.parseColor("#666666"));
            }
        }
    };

    @Override public int getContentView() {
        return R.layout.activity_wala_edit_;
    }

    @Override public void afterCreate() {
        scoreHit = (TextView) findViewById(R.id.send2_wala_score_hit);
        walaGrade = (ScoreView) findViewById(R.id.send2_wala_grade);
        scoreBar = (RatingBar) findViewById(R.id.send2_wala_pointbar);
        scoreHit = (TextView) findViewById(R.id.send2_wala_score_hit);
        walaGrade = (ScoreView) findViewById(R.id.send2_wala_grade);
        walaContentTextNum = (TextView) findViewById(R.id.wala_content_text_num);
        headerContainer = (RelativeLayout) findViewById(R.id.send2_wala_head_ll);
        scoreBar.setOnRatingBarChangeListener(pointListener);

        // The rating header and title background are hidden when the wala is not a movie, cinema
        // or drama wala.
        if (!isMovieWala() && !isCinemaWala()&&!isDramaWala()) {
            headerContainer.setVisibility(View.GONE);
            findViewById(R.id.wala_title_bg).setVisibility(View.GONE);
        }

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void initTmpContent() {
        super.initTmpContent();
        // generalmarkInt holds the doubled score, so it is halved back to stars. It is cast to
        // float first so that an odd score keeps its half: 7 becomes 3.5.
        float fscore = (float)comment.generalmarkInt / 2;
        scoreBar.setRating(fscore);
    }

    @Override protected void createComment() {
        super.createComment();
        // Truncating the doubled rating gives an int score, so 3.5 stars becomes 7. Only a
        // positive score is written, so an unrated comment keeps the generalmark it already had.
        score = (int) (scoreBar.getRating() * 2);

        if (score > 0) {
            comment.generalmark = "" + score;
            comment.generalmarkInt = score;
        }
    }

    @Override protected void setWatcher() {
        TextWatcher titleWatcher = new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
                if (s != null && s.length() > 0) {
                    flagTitle = true;
                    toggleTip(true);
                } else if (s == null || s.length() == 0) {
                    flagTitle = false;
                }
                // The title limit is 18 characters: 18 passes and 19 sets flagTitleMax to false.
                if (s.length() <= 18) {
                    flagTitleMax = true;
                } else if (s.length() > 18) {
                    flagTitleMax = false;
                }
                // For the title, the send button turns red only when score, title, content,
                // minimum length and maximum length are all satisfied.
                if (flagPoint && flagTitle && flagContent && flagContentMin
                        && flagContentMax) {
                    btn_send.setTextColor(Color.parseColor("#e22425"));
                } else {
                    btn_send.setTextColor(Color.parseColor("#666666"));
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }
        };
        walaTitle.addTextChangedListener(titleWatcher);

        TextWatcher contentWatcher = new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before,
                                                int count) {
                // minNum is always 200, but flagContentMin is only updated for long walas.
                minNum = 200;
                if (walaType != LONG_WALA) {
                    // Short walas allow up to 140 characters and long ones up to 20000.
                    maxNum = 140;
                } else {
                    maxNum = 20000;
                    if (s != null && s.length() < minNum) {
                        flagContentMin = false;
                    } else if (s != null && s.length() >= minNum) {
                        flagContentMin = true;
                    }

                }
                if (s != null && s.length() > maxNum) {
                    flagContentMax = false;
                } else if (s != null && s.length() <= maxNum) {
                    flagContentMax = true;
                }

                if (s != null && s.length() > 0) {
                    flagContent = true;
                    toggleTip(true);
                    // 长微影评超过200个内容时，“加上标题”功能将自动展开
                    if (s.length() > 200
                            && walaTitle.getVisibility() == View.GONE) {
                        walaTitleShow();
                    }
                    // 用户输入 @
                    boolean flagAt = isMovieWala() && start >= 0
                            && start <= s.length() - 1 && start + count <= s.length()
                            && start + count >= 0
                            && s.subSequence(start, start + count).toString().equals("@");
                    // isDisableMonitorAt suppresses the "@" detection for one change and is reset
                    // after every non-empty change.
                    if (flagAt && !isDisableMonitorAt) {
                        isUserInputAt = true;
                    }
                    isDisableMonitorAt = false;
                } else if (s != null && s.length() == 0 || s == null) {
                    flagContent = false;
                }

                // A long wala needs all five flags. A short wala dims the button only when there
                // is no score and the content is empty or too long. For example, a score of 0 with
                // 50 characters of content still shows red.
                if (walaType == LONG_WALA) {
                    if (flagPoint && flagTitle && flagContent && flagContentMin
                            && flagContentMax) {
                        btn_send.setTextColor(Color.parseColor("#e22425"));
                    } else {
                        btn_send.setTextColor(Color.parseColor("#666666"));
                    }
                } else {
                    if (!flagPoint && (!flagContent || !flagContentMax)) {
                        btn_send.setTextColor(Color.parseColor("#666666"));
                    } else {
                        btn_send.setTextColor(Color.parseColor("#e22425"));
                    }
                }

                // Past the limit, the remainder is shown as a negative number in home_color: 145
                // characters with a maximum of 140 shows "-5字". Otherwise the plain character
                // count is shown in grey.
                if(s.length() > maxNum){
                    walaContentTextNum.setText((maxNum - s.length() + "字"));
                    walaContentTextNum.setTextColor(getResources().getColor(R.color.home_color));
                }else{
                    walaContentTextNum.setText((s.length() + "字"));
                    walaContentTextNum.setTextColor(Color.parseColor("#cccccc"));
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                                    int after) {
            }

            @Override public void afterTextChanged(Editable s) {
            }
        };
        walaContent.addTextChangedListener(contentWatcher);
    }

    /**
     * Does not send anything itself; it only shows a waiting dialog, and only for red-package
     * walas.
     */
    @Override protected void toSend() {
        if (isRedpackageWala()) {
            showWaittingDialog("正在发送哇啦...");
        }
    }


}
