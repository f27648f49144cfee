/*
 * Renders one row of a show's viewing guide (icon, title, optional description and up to two FAQ
 * previews) and reports taps to an IStrategyClickListener. Callers fill it either with
 * setStrategy, which picks the icon and layout from the item's raidersType, or with setFAQ, which
 * turns it into the FAQ block. onClick reads the state those two leave behind, mStrategy and
 * mFAQs, to decide which callback fires. setListener must be called before taps, or they are
 * ignored, and setLineVisiable needs a non-null mStrategy.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.Strategy;

import java.util.List;

import unnamed.StringUtil;

/**
 * 类描述：每个观演说明的item。
 */
public class ShowStrategyView extends LinearLayout implements View.OnClickListener {

    /**
     * 回调接口
     *
     */
    public interface IStrategyClickListener {
        /**
         * Fired when the row is tapped and mStrategy is set with a type other than "problem".
         */
        public void onClickStrategy(Strategy strategy);

        /**
         * seeAll is true from the "see more" text, or when the row is tapped with no FAQs loaded;
         * it is false when the row is tapped with at least one FAQ.
         */
        public void onClickFAQS(List<Strategy> fAQS, boolean seeAll);
    }

    /**
     * Set by setFAQ and cleared by the "problem" type; null or empty makes a row tap call
     * onClickFAQS with seeAll true.
     */
    private List<Strategy> mFAQs;
    /**
     * Assigned only for the "special", "ticket", "reserve" and "other" types; stays null for
     * "problem" and for views filled only by setFAQ.
     */
    private Strategy mStrategy;

    private IStrategyClickListener mListener;
    private View mVItem;
    private View mVLine;
    private View mVDashline;

    private ImageView mIvIcon;
    private ImageView mIvMore;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvMore;
    private LinearLayout mLLFAQ;
    private LinearLayout mQa;

    private View mRootView;

    public ShowStrategyView(Context context) {
        super(context);
        init();
    }

    public ShowStrategyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowStrategyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this view as root and attaching on, inflate returns this view, so findById searches
        // the inflated children added to it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.strategy_item, this);
        mVItem = findById(R.id.rl_item);
        mVLine = findById(R.id.view_line);
        mVDashline = findById(R.id.view_dashline);
        mTvTitle = findById(R.id.tv_title);
        mTvContent = findById(R.id.tv_content);
        mTvMore = findById(R.id.tv_see_more);
        mIvIcon = findById(R.id.iv_icon);
        mIvMore = findById(R.id.iv_more);
        mLLFAQ = findById(R.id.ll_faq);
        mQa = (LinearLayout) findViewById(R.id.fq);

        // Only the whole row and the "see more" text take clicks; the shared handler tells them
        // apart by view id.
        mVItem.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
    }

    public void setMiddle() {
        mTvContent.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_strategy_middle_gray));
    }

    public void setBottomCorner() {
        mQa.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_strategy_bottom_gray));
    }

    public void setStrategy(Strategy strategy) {
        // Java's String switch throws NullPointerException on a null raidersType; an unknown type
        // falls to default and leaves the view untouched.
        switch (strategy.raidersType) {
        case "special":
            mStrategy = strategy;
            mIvIcon.setImageResource(R.drawable.icon_point);
            mTvTitle.setText(mStrategy.title);
            // Only "special" shows its description, with normalized newlines; the next three types
            // show the "more" arrow instead.
            mTvContent.setText(StringUtil.normalizeNewlines(mStrategy.description));
            mTvContent.setVisibility(VISIBLE);
            setMiddle();
            break;
        case "ticket":
            mStrategy = strategy;
            mIvIcon.setImageResource(R.drawable.icon_price);
            mTvTitle.setText(mStrategy.title);
            mIvMore.setVisibility(VISIBLE);
            break;
        case "reserve":
            mStrategy = strategy;
            mIvIcon.setImageResource(R.drawable.icon_reservation);
            mTvTitle.setText(mStrategy.title);
            mIvMore.setVisibility(VISIBLE);
            break;
        case "other":
            mStrategy = strategy;
            mIvIcon.setImageResource(R.drawable.icon_information);
            mTvTitle.setText(mStrategy.title);
            mIvMore.setVisibility(VISIBLE);
            break;
        case "problem":
            // The "problem" row does not set mStrategy, so a tap reaches onClickFAQS(null, true).
            mFAQs = null;
            mIvMore.setVisibility(VISIBLE);
            mIvIcon.setImageResource(R.drawable.qa);
            mTvTitle.setTextColor(getResources().getColor(R.color.show_detail_txt_yellow));
            mTvTitle.setText("我要提问");
            break;
        default:
            break;
        }
    }

    // 得到FAQ
    public void setFAQ(List<Strategy> faqs) {
        mFAQs = faqs;
        mIvMore.setVisibility(VISIBLE);
        mIvIcon.setImageResource(R.drawable.icon_question);
        mTvTitle.setText("常见问题");
        mTvTitle.setTextColor(getResources().getColor(R.color.black));
        mLLFAQ.setVisibility(VISIBLE);

        mVDashline.setVisibility(VISIBLE);
        mTvMore.setVisibility(VISIBLE);
        // Shows at most two previews: 5 FAQs give 2 rows, 1 gives 1, an empty list gives none but
        // still shows the header and "see more". A null list throws at size().
        int len = Math.min(faqs.size(), 2);
        for (int i = 0; i < len; i++) {
            Strategy qa = faqs.get(i);
            FAQItemView qaItemView = new FAQItemView(getContext());
            qaItemView.setFAQ(StringUtil.normalizeNewlines(qa.title), StringUtil.normalizeNewlines(qa.description));
            // Rows are only added here and never removed, so each further call appends up to two
            // more.
            mLLFAQ.addView(qaItemView);
        }
    }

    public void setLineVisiable(int visiable) {
        // Only the three arrow-style types can change the divider; calling before a strategy is
        // set throws, since mStrategy is null.
        if (mStrategy.raidersType.equalsIgnoreCase("ticket") || mStrategy.raidersType.equalsIgnoreCase("reserve")
                || mStrategy.raidersType.equalsIgnoreCase("other"))
            mVLine.setVisibility(visiable);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the assignment, not
     * here.
     */
    private <V extends View> V findById(int id) {
        return (V) mRootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rl_item:
            if (mListener == null)
                return;
            // A stored strategy wins over FAQs. If setStrategy("special") ran before setFAQ, the
            // tap goes to onClickStrategy.
            if (mStrategy != null && !"problem".equalsIgnoreCase(mStrategy.raidersType)) {
                mListener.onClickStrategy(mStrategy);
            } else {
                if (mFAQs != null && mFAQs.size() > 0) {
                    mListener.onClickFAQS(mFAQs, false);
                } else {
                    // 提问
                    mListener.onClickFAQS(mFAQs, true);
                }
            }
            break;

        case R.id.tv_see_more:
            if (mListener == null)
                return;
            // Always asks for the full list, even when mFAQs is null.
            mListener.onClickFAQS(mFAQs, true);
            break;
        default:
            break;
        }
    }

    public void setListener(IStrategyClickListener listener) {
        mListener = listener;
    }
}
