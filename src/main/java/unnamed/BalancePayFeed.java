/*
 * Carries the result of a balance payment as strings: trade number, status, amounts, fee and
 * redirect address.
 */
package unnamed;

import com.android.core.entry.Feed;

/**
 * 余额支付结果
 */
public class BalancePayFeed extends Feed{
	public String tradeNo;
	public String payStatus;// success：支付完成
	public String discountAmount;
	public String totalAmount;
	public String due;
	public String chargeFee;
	public String redirectUrl;// 余额不足时转第三方支付的地址，返回中没有时为null
}
