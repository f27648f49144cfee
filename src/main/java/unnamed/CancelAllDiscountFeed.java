/*
 * Holds the order's result and its amounts as strings once discounts are cancelled.
 */
package unnamed;

import com.android.core.entry.Feed;

/**
 * 取消全部优惠后的订单金额
 */
public class CancelAllDiscountFeed extends Feed {
    public String result;
    public String totalAmount;
    public String discountAmount;
    public String due;
}
