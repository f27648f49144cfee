/*
 * Shows how many points the user can spend on the current order and hands the chosen amount to the
 * pay order activity. `init` stores the balance, the amount left to pay and any points already
 * applied, then fills the texts. If point use is off for the order, it shows the feed's message
 * and hides the button. The button calls `doPointPay`; `setUsed` and `reset` lock and unlock it.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.pay.PayOrderActivity;

import unnamed.PayOrderFeed;

public class DialogViewPoint extends LinearLayout implements View.OnClickListener{

	private TextView tvTitle;
	private TextView tvPointUsedInfo,tvPointTotalInfo,tvPointTotal;
	private Button submit;
	private LayoutInflater inflater;
	private int pointValue;//可用网币
	private int leftPrice;//剩余需支付
	private int usedPoint=0; // 限定需要使用多少点
	private int pointUsed;//使用的点数
	private PayOrderFeed orderFeed;
	private PayOrderActivity payActivity;
	
	public static int MAX_INPUT = 10000;
	public static int MIN_INPUT = 500;
	
	public DialogViewPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must be called before `setUsed`, `reset` or a click, since it inflates the layout that holds
	 * the button.
	 */
	public void init(PayOrderActivity context,int pointValue, int leftPrice,int usedPoint,PayOrderFeed orderFeed){
		this.payActivity = context;
		this.pointValue = pointValue;
		this.leftPrice = leftPrice;
		this.usedPoint = usedPoint;
		this.removeAllViews();
		this.inflater = payActivity.getLayoutInflater();
		this.orderFeed = orderFeed;
		this.inflater.inflate(R.layout.view_order_point, this);
		initContent();
	}

	private void initContent() {
		
		tvPointUsedInfo=(TextView) findViewById(R.id.pay_order_point_useinfo);
		tvPointTotalInfo=(TextView) findViewById(R.id.pay_order_point_totalinfo);
		tvPointTotal=(TextView) findViewById(R.id.pay_order_point_total);
		tvTitle=(TextView) findViewById(R.id.pay_order_point_title);
		submit=(Button) findViewById(R.id.pay_order_point_confirm);
		submit.setOnClickListener(this);
		
		if(!orderFeed.usePointEnabled){
			tvTitle.setText(orderFeed.usePointMessage);
			tvTitle.setVisibility(View.VISIBLE);
			submit.setVisibility(View.GONE);
		} else {
			// No points applied yet, so a default amount is worked out. It is capped at 10000
			// points, and below 100 left to pay it is limited to 100 points per unit still owed.
			// Anything under 5 left to pay gives 0. Example: balance 2350 and 30 left to pay gives
			// 3000 > 2350, so 2350 is rounded down to 2300.
			if (usedPoint == 0) {
					pointUsed = 0;
					if (leftPrice >= 5) {
						if (pointValue >= MAX_INPUT) {
							pointUsed = leftPrice>=100?10000:leftPrice*100;
						}else{
							pointUsed = (leftPrice>=100?pointValue-pointValue%100:(leftPrice*100>pointValue?pointValue-pointValue%100:leftPrice*100));
						}
					}
			} else {
				// Points were already applied for this order, counted in units of 100, so the
				// button is shown as used.
				pointUsed = usedPoint * 100;
				setUsed();
			}
			tvPointTotalInfo.setText("可用积分"+pointValue+"点，本场次可使用：");
			// The cash value is the point count divided by 100 with integer division, so 2300
			// points show as 23.
			tvPointUsedInfo.setText("本场次将自动为您扣除"+pointUsed+"点积分，可抵用现金"+pointUsed/100+"元");
			tvPointTotal.setText(""+pointUsed);
		}
	}
	
	private void doUsePoint(){
		payActivity.doPointPay(pointUsed, leftPrice);
	}
	
	public void setUsed(){
		submit.setText("已使用");
		submit.setClickable(false);
	}
	
	/**
	 * Lets the user press the button again after a previous point payment was undone.
	 */
	public void reset(){
		submit.setClickable(true);
		submit.setText("使用");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_order_point_confirm:
				doUsePoint();
			break;

		default:
			break;
		}
	}
}
