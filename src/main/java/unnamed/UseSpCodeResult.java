package unnamed;

import com.android.core.entry.Feed;

/**
 * UseSpCodeResult
 * 使用兑换券（spcode）后的订单金额
 * */
public class UseSpCodeResult extends Feed {

	public String tradeNo;
	public String totalFee;
	public String discount;
	public String discountAmount;
	public String totalAmount;
	public String due;
	public String discountId;

}
