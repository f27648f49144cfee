package unnamed;

import com.android.core.entry.Feed;

/**
 * OrderResult
 * 单值结果：下单返回订单号，发表哇啦返回编号，财付通返回签名数据
 * */
public class OrderResult extends Feed {

	/** 下单结果的订单号 */
	public String orderId;
	/** 结果值 */
	public String value;
	/** 结果数据（如财付通RSA签名JSON） */
	public String data;
	/** 提示信息 */
	public String msg;

}
