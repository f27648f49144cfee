/*
 * Builds expandable question-and-answer rows from a list of Strategy items, and animates an
 * answer's height and alpha when its question is tapped. bindStrategies fills the container once
 * per holder. After a non-empty list has been shown, later calls do nothing. One animating flag,
 * shared by every row, ignores taps while any toggle is running. Each answer's open or closed
 * state is kept in its view tag as a Boolean and flipped when its animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Strategy;

import java.util.List;

public class QuestionsViewHolder extends RecyclerView.ViewHolder {

    private View frequentlyQuestionText;
    private View moreQuestionText;
    private LinearLayout questionContainer;

    private Context context;
    private List<Strategy> strategies;

    /**
     * A single flag covers all rows, so while one answer animates, taps on every other row are
     * ignored too.
     */
    private boolean animating = false;
    /**
     * Set only after a non-empty list has been added. A null or empty list leaves it false, so a
     * later call can still fill the rows.
     */
    private boolean loaded = false;

    public QuestionsViewHolder(View itemView, Context ctx) {
        super(itemView);
        context = ctx;
        frequentlyQuestionText = itemView.findViewById(R.id.frequently_question_text);
        moreQuestionText = itemView.findViewById(R.id.more_question_text);
        questionContainer = (LinearLayout) itemView.findViewById(R.id.show_frequently_question);
    }

    public void showMoreQuestion() {
        moreQuestionText.setVisibility(View.VISIBLE);
    }

    public void bindStrategies(List<Strategy> strategies) {
        if (loaded) {
            return;
        }
        // Stored even when empty, because each row's animation end compares its index with this
        // list's size.
        this.strategies = strategies;

        if (this.strategies == null || this.strategies.size() == 0) {
            return;
        }
        frequentlyQuestionText.setVisibility(View.VISIBLE);
        for (int j = 0; j < strategies.size(); j++) {
            RelativeLayout qaItem = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.drama_detail_frequently_question_item,
                            null);
            final TextView questionText = (TextView) qaItem
                    .findViewById(R.id.question_item);
            final TextView answerText = (TextView) qaItem
                    .findViewById(R.id.answer_item);
            final ImageView icon = (ImageView) qaItem.findViewById(R.id.down_icon);
            icon.setImageResource(R.drawable.icon_down);
            final LinearLayout questionLy = (LinearLayout) qaItem.findViewById(R.id.question_ly);
            Strategy strategy = strategies.get(j);
            if (StringUtil.isNotEmpty(strategy.title)) {
                questionText.setText(strategy.title);
            }
            if (StringUtil.isNotEmpty(strategy.description)) {
                answerText.setText(StringUtil.formatText(strategy.description));
                // The tag starts as false, meaning collapsed. toggleAnswer reads it back as a
                // boolean.
                answerText.setTag(false);
                // The last strategy gets the bottom background and every other one the middle
                // background.
                if (j == strategies.size() - 1) {
                    answerText
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(
                                            R.drawable.bg_strategy_bottom_gray));
                } else {
                    answerText
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(
                                            R.drawable.bg_strategy_middle_gray));
                }
            }

            final int index = j;
            questionLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose answer text is empty does not respond to taps, and neither does
                    // any row while an animation runs.
                    if (StringUtil.isNotEmpty(answerText.getText()
                            .toString()) && !animating) {
                        toggleAnswer(answerText, icon, qaItem, index);
                    }
                }
            });

            // The divider of the last strategy in the list is hidden.
            if (j == strategies.size() - 1) {
                qaItem.findViewById(R.id.line_2).setVisibility(View.GONE);
            }

            // Rows whose strategy has no title are built but not added to the container.
            if (StringUtil.isNotEmpty(strategy.title))
                questionContainer.addView(qaItem);
        }
        loaded = true;

    }

    private void toggleAnswer(final TextView answer, final ImageView icon, final RelativeLayout item, final int index) {
        animating = true;
        AnimationValue startValues = new AnimationValue();
        AnimationValue endValues = new AnimationValue();

        // measure the answer once so its expanded height is known
        if (answer.getMeasuredHeight() == 0) {
            // The width is capped at the screen width minus the answer padding, for example 1080 -
            // 60 = 1020 px, and the height is left open, so the text's natural height can be
            // measured.
            answer.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            DisplayUtil.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.qa_answer_padding),
                            View.MeasureSpec.AT_MOST
                    ),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
        }

        int h = answer.getMeasuredHeight();
        // Unboxes the Boolean tag, so the tag must already have been set.
        final boolean expanded = (boolean) answer.getTag();
        // Opening goes from height 0 and alpha 0 to the measured height and full opacity. Closing
        // runs the reverse.
        if (!expanded) {
            startValues.height = 0;
            startValues.alpha = 0f;
            endValues.height = h;
            endValues.alpha = 1.0f;
        } else {
            startValues.height = h;
            startValues.alpha = 1f;
            endValues.height = 0;
            endValues.alpha = 0f;
        }
        ValueAnimator animator = createAnimator(startValues, endValues);
        // 300 ms, eased so it speeds up and then slows down.
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimationValue v = (AnimationValue) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) answer.getLayoutParams();
                // Each frame writes the interpolated height into the layout params. For example,
                // with a measured height of 200, a fraction of 0.5 gives 100 px.
                lp.height = v.height;
                answer.setAlpha(v.alpha);
                answer.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag and the tag change only at the end, so a toggle cannot start on a row
                // whose state is still changing.
                animating = false;
                answer.setTag(!expanded);
                icon.setImageResource(!expanded ? R.drawable.icon_up : R.drawable.icon_down);
                // The last row's divider stays hidden. Every other row hides its divider while
                // open and shows it when closed.
                if (index == strategies.size() - 1) {
                    item.findViewById(R.id.line_2).setVisibility(View.GONE);
                } else {
                    item.findViewById(R.id.line_2).setVisibility(
                            !expanded ? View.GONE : View.VISIBLE);
                }
            }
        });
        animator.start();
    }

    private ValueAnimator createAnimator(AnimationValue startValue, AnimationValue endValue) {
        // Blends alpha and height linearly by the fraction it is given, and truncates height to an
        // int. From 0 to 200 at 0.333 that is 66.
        TypeEvaluator<AnimationValue> e = new TypeEvaluator<AnimationValue>() {
            @Override
            public AnimationValue evaluate(float t, AnimationValue startValue,
                                           AnimationValue endValue) {
                AnimationValue value = new AnimationValue();
                value.alpha = startValue.alpha
                        + (endValue.alpha - startValue.alpha) * t;
                value.height = (int) (startValue.height
                        + (endValue.height - startValue.height) * t);
                return value;
            }
        };
        // Building the animator with ofObject is what lets one animator drive height and alpha
        // together.
        return ValueAnimator.ofObject(e, startValue, endValue);
    }


    /**
     * Pairs the height and alpha values that one animation frame applies together.
     */
    class AnimationValue {
        int height;
        float alpha;

        @Override
        public String toString() {
            // Prints as alpha:height, for example "0.5:100".
            return alpha + ":" + height;
        }
    }

}
