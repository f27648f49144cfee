/*
 * Shows adapter items as a stack of swipeable cards, holding at most mMaxVisible children at once.
 * Each new card is inserted at child index 0, below the others, and deeper cards are drawn
 * narrower and shifted down by mItemSpace. The top child gets a FlingCardListener. When it is
 * flung away it is removed, the stack is refilled from the next adapter position (wrapping modulo
 * the count), and the new top is wired up. While a drag is in progress, the cards underneath scale
 * and slide up in proportion to the drag progress, measured from a snapshot taken on touch down.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.HashMap;

public class CardSet extends RelativeLayout {

    private final int DEFAULT_MAX_VISIBLE = 3;

    private final int DEFAULT_ITEM_SPACE = 27;

    private int mMaxVisible;

    private int mItemSpace;

    private BaseAdapter mAdapter;

    /**
     * Makes the next onLayout call setTopView exactly once; setCurrentItem sets it again.
     */
    private boolean islayout = true;

    /**
     * Next adapter position to bind; it only grows and is wrapped modulo the count when used.
     */
    private int mNextPosition;

    /**
     * Cards added since the last reset; picks the recycling slot and the depth of each new card.
     */
    private int mCurCardPositon;

    /**
     * Recycled card views keyed by slot mCurCardPositon % maxVisible and passed back to getView as
     * convertView.
     */
    private SparseArray<View> mViewHolder = new SparseArray<View>();

    private View mActiveCard = null;

    private FlingCardListener mFlingCardListener = null;

    private ICardChangedListener mCardChangedListener = null;

    public CardSet(Context context) {
        super(context);
        init(context);
    }

    public CardSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardSet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mMaxVisible = DEFAULT_MAX_VISIBLE;
        mItemSpace = DEFAULT_ITEM_SPACE;
    }

    /**
     * Adapter must be non-null; clears the stack and restarts from position 0.
     */
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        mNextPosition = 0;
        mCurCardPositon = 0;
        if (mAdapter.getCount() > 0) {
            fillViewSet();
        }
        setTopView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 将添加的view的顺序反过来,将最底层的view放在最上面，最新的view添加在最底下。这样方便计算scale和translationy
     *
     */
    private void fillViewSet() {

        // Depth example with maxVisible 3: card 0 gets scale 1.0 and offset 0, card 1 gets
        // (2/3)*0.2+0.8 ≈ 0.933 and 27, card 2 gets ≈ 0.867 and 54; later cards clamp to depth 2.
        while (getChildCount() < mMaxVisible && getChildCount() < mAdapter.getCount()) {

            final int maxVisible = Math.min(mMaxVisible, mAdapter.getCount());

            int index = mCurCardPositon % maxVisible;

            final View vw = mViewHolder.get(index);
            final View cardView = mAdapter.getView(mNextPosition % mAdapter.getCount(), vw, this);
            mViewHolder.put(index, cardView);
            final int count = Math.min(mCurCardPositon, maxVisible - 1);
            ViewHelper.setScaleX(cardView, (float) (maxVisible - count) / maxVisible * 0.2f + 0.8f);
            ViewHelper.setTranslationY(cardView, count * mItemSpace);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Index 0 puts the new card under the rest without requesting a layout pass.
            addViewInLayout(cardView, 0, params);
            mNextPosition += 1;
            mCurCardPositon ++;
        }
    }

    /**
     * Rebuilds the stack so the card at pos is on top.
     */
    public void setCurrentItem(int pos) {
        removeAllViews();
        mNextPosition = pos;
        mCurCardPositon = 0;
        if (mAdapter.getCount() > 0) {
            fillViewSet();
        }
        islayout = true;
        setTopView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (islayout) {
            setTopView();
            islayout = false;
        }

    }

    public void setMaxVisibleCount(int count) {
        mMaxVisible = count;
    }

    public int getMaxVisibleCount() {
        return mMaxVisible;
    }

    public void setItemSpace(int px) {
        mItemSpace = px;
    }

    public int getItemSpace() {
        return mItemSpace;
    }

    /**
     * The last child is drawn on top; with one or no adapter items no listener is attached, so the
     * card cannot be swiped.
     */
    private void setTopView() {

        mActiveCard = getChildAt(getChildCount() - 1);

        if (mActiveCard == null ||mAdapter.getCount() <= 1) {
            return;
        }

        mFlingCardListener = new FlingCardListener(mActiveCard, mAdapter.getItem(0),
                15f, new FlingCardListener.FlingListener() {

            @Override
            public void onCardExited() {
                removeView(mActiveCard);
                mActiveCard = null;
                next();
                if (mCardChangedListener != null) {
                    // The position of the new top card: with 5 items, after the first exit
                    // mNextPosition is 4 and 3 cards remain, giving (4-3)%5 = 1.
                    mCardChangedListener.onCardChanged((mNextPosition - getChildCount()) % mAdapter.getCount(), mActiveCard);
                }
            }

            @Override
            public void leftExit(Object dataObject) {
            }

            @Override
            public void rightExit(Object dataObject) {
            }

            @Override
            public void onClick(Object dataObject) {
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                scroll(Math.abs(scrollProgressPercent));
            }

            @Override
            public void onDown() {
                // The snapshot lets scroll apply offsets from fixed starting values, so repeated
                // scroll events do not accumulate.
                mViewParam.clear();
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i ++) {
                    View childAt = getChildAt(i);
                    CardItemState item = new CardItemState();
                    item.scalex = ViewHelper.getScaleX(childAt);
                    item.translatey = ViewHelper.getTranslationY(childAt);
                    mViewParam.put(childAt, item);
                }
            }
        });

        mActiveCard.setOnTouchListener(mFlingCardListener);
    }

    public View getTopView() {
        return mActiveCard;
    }

    /**
     * 底层卡片提到最高上层
     */
    @SuppressWarnings("unused")
    private void bringToTop(final View view) {
        float translateY = ViewHelper.getTranslationY(view) - mItemSpace;
        ViewPropertyAnimator.animate(view).translationY(translateY).scaleX(1.0f).setDuration(200)
                .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTopView();
                    }
                });
    }

    /**
     * 下一个卡片
     *
     */
    private void next() {
        // view数据源更新一个
        fillViewSet();
        setTopView();
    }

    private HashMap<View, CardItemState> mViewParam = new HashMap<View, CardItemState>();

    class CardItemState {
        float scalex;
        float translatey;
    }

    private void scroll(float progress) {

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i ++) {
            View vw = getChildAt(i);

            CardItemState item = mViewParam.get(vw);
            // Cards added after the last touch down have no snapshot and are left alone.
            if (item == null) {
                continue;
            }

            float sx = item.scalex;
            float ty = item.translatey;

            // With maxVisible 3 and progress 1, incScale is about 0.067 and incTranslateY is 27,
            // so a card at 0.933/27 reaches 1.0/0, the slot above it.
            final float incScale = 1.0f / Math.min(mMaxVisible, mAdapter.getCount()) * 0.2f * progress;
            final float incTranslateY = mItemSpace * progress;

            // The top card is skipped because the fling listener moves it.
            if (i != childCount - 1) {
            ViewHelper.setScaleX(vw, sx + incScale);
            ViewHelper.setTranslationY(vw, ty - incTranslateY);
            }
        }
    }

    public void setCardChangedListener(ICardChangedListener listener) {
        mCardChangedListener = listener;
    }

    public interface ICardChangedListener {
        public void onCardChanged(int pos, View cardView);
    }
}
