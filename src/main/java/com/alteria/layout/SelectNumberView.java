/*
 * A quantity stepper: it inflates a layout with minus and plus images around a count label and
 * keeps the count between a minimum and a maximum. Each plus or minus click calls plus() or
 * minus(), which changes mQuantity, refreshes the label, greys or restores the icons, and reports
 * the value through ISelectCallback before the optional click listener is told. A DramaPlayPrice
 * that is not retail, not reserve and has a discount makes each step the discount quantity instead
 * of one. plus() and minus() call mSelectCB without a null check, so setSelectCallback must run
 * before any click.
 */
package com.alteria.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.DramaPlayPrice;

public class SelectNumberView extends LinearLayout {
    private ImageView mPlus;
    private ImageView mMinus;
    private TextView mTvQuantity;

    /**
     * Starts at 1 to match the default mMin, so a new view shows its minus icon grey.
     */
    private int mQuantity = 1;
    private ISelectCallback mSelectCB;

    /**
     * With no setMaxLimit call the plus icon never greys, because the count cannot reach this
     * value by clicking.
     */
    private int mMax = Integer.MAX_VALUE;
    private int mMin = 1;
    private DramaPlayPrice mDramaPlayPrice;

    public SelectNumberView(Context context) {
        super(context);
        init(context);
    }

    public SelectNumberView(Context context, int quantity) {
        super(context);
        // Assigned before init() so the first label text and icon state use this count.
        this.mQuantity = quantity;
        init(context);
    }

    public SelectNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public SelectNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.select_number, this);
        mPlus = (ImageView) view.findViewById(R.id.iv_plus);
        mMinus = (ImageView) view.findViewById(R.id.iv_minus);
        mTvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        mTvQuantity.setText(String.valueOf(mQuantity));
        // The limits still hold their defaults here; limits set later do not refresh these icons
        // until setQuantity or reset runs.
        if (mQuantity == mMin) {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_grey_));
        }
        if (mQuantity == mMax) {
            mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_grey_));
        }


        mMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                minus();
                // The listener runs after minus() has updated the count, so getQuantity already
                // returns the new value.
                if (mIPlusMiunsOnClickListener != null) mIPlusMiunsOnClickListener.onMinus();
            }
        });

        mPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                plus();
                if (mIPlusMiunsOnClickListener != null) mIPlusMiunsOnClickListener.onPlus();
            }
        });

    }

    private void plus() {
        if (mQuantity < mMax) {
            // Package-priced tickets step by the package size instead of one
            if (mDramaPlayPrice != null && !mDramaPlayPrice.isRetail()  && mDramaPlayPrice.discount != null
                    && !mDramaPlayPrice.isReserve()) {
                // With quantity 1, max 10 and step 4, clicks give 5 and then 9; the next 4 would
                // pass 10, so onMaxQuantity fires and 9 stays.
                int step = Integer.valueOf(mDramaPlayPrice.discount.quantity);
                if (step <= mMax - mQuantity) {
                    mQuantity = mQuantity + step;
                } else {
                    mSelectCB.onMaxQuantity();
                }
            } else {
                mQuantity++;
            }

            if (mQuantity >= mMax) {
                mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_grey_));
            }

        } else {

            // The count is left unchanged here, yet onResult below still reports it.
            mSelectCB.onMaxQuantity();

        }
        // The minus icon is restored after every plus click unless the count is 0, without
        // comparing it to mMin.
        if(mQuantity != 0) {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_));
        }
        mTvQuantity.setText(String.valueOf(mQuantity));
        mSelectCB.onResult(mQuantity);
    }

    private void minus() {
        if (mQuantity > mMin) {
            if (mDramaPlayPrice != null && !mDramaPlayPrice.isRetail() && mDramaPlayPrice.discount != null
                    && !mDramaPlayPrice.isReserve()) {
                int step = Integer.valueOf(mDramaPlayPrice.discount.quantity);
                // A package step that would go below the minimum is skipped: with min 1, step 4
                // and quantity 3, 3 - 1 = 2 < 4, so 3 stays and onResult still fires.
                if (mQuantity - mMin >= step) {
                    mQuantity = mQuantity - step;
                }
            } else {
                mQuantity--;
            }
        }
        if (mQuantity <= mMin) {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_grey_));
        }

        // Any minus click below the maximum restores the plus icon.
        if (mQuantity < mMax)
            mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_));
        mTvQuantity.setText(String.valueOf(mQuantity));
        mSelectCB.onResult(mQuantity);
    }

    public void setMaxLimit(int max) {
        this.mMax = max;
    }

    public void setMinLimit(int min) {
        this.mMin = min;
    }

    public void setSelectCallback(ISelectCallback selectCB) {
        this.mSelectCB = selectCB;
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * The value is not clamped to the limits, no callback fires, and an icon greys only on an
     * exact match with a limit.
     */
    public void setQuantity(int quantity) {
        this.mQuantity = quantity;
        mTvQuantity.setText(String.valueOf(quantity));
        if (mQuantity == mMin) {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_grey_));
        } else {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_));
        }
        if (mQuantity == mMax) {
            mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_grey_));
        } else {
            mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_));
        }
    }

    /**
     * Restores the clickability that setDisable removes, then puts the count back at the minimum.
     */
    public void reset() {

        mMinus.setClickable(true);
        mPlus.setClickable(true);
        mQuantity = mMin;
        mTvQuantity.setText(String.valueOf(mQuantity));
        if (mQuantity == mMin) {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_grey_));
        } else {
            mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_));
        }
        if (mQuantity == mMax) {
            mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_grey_));
        } else {
            mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_));
        }

    }

    /**
     * Only the icons and clickability change; the count and label keep their values until reset().
     */
    public void setDisable() {

        mMinus.setImageDrawable(getResources().getDrawable(R.drawable.minus_grey_));
        mMinus.setClickable(false);
        mPlus.setImageDrawable(getResources().getDrawable(R.drawable.plus_grey_));
        mPlus.setClickable(false);
    }

    /**
     * onResult fires after every plus or minus click, even when the count did not change.
     */
    public interface ISelectCallback {
        void onResult(int quantity);

        void onMaxQuantity();
    }

    public void setColor() {
        mTvQuantity.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Only the step size of later clicks changes; the current count is not aligned to the package
     * size.
     */
    public void setDramaPlayPrice(DramaPlayPrice mDramaPlayPrice) {
        this.mDramaPlayPrice = mDramaPlayPrice;
    }

    private IPlusMiunsOnClickListener mIPlusMiunsOnClickListener;

    public void setIPlusMiunsOnClickListener(IPlusMiunsOnClickListener callback) {
        this.mIPlusMiunsOnClickListener = callback;
    }

    /**
     * Fired after the internal update and the ISelectCallback call for that click.
     */
    public interface IPlusMiunsOnClickListener {
        void onPlus();
        void onMinus();
    }

}
