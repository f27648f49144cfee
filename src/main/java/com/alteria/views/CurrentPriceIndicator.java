/*
 * Shows a two-price comparison, a detail line of ticket count and savings, and a lower panel that
 * is either a digit counter or a two-line message, each chosen by the ActivityStatus given to
 * setContent. setContent stores the good and the status first, because setPrice, setDetail and
 * setProcessing read mGood or mActivityStatus, and then calls those three in that order. Prices
 * come from the good's team when there is one, otherwise from its first two extprices tiers. Every
 * view is looked up in onFinishInflate, so setContent has to run after inflation.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.activities.show.GroupBuyingActivity.ActivityStatus;
import com.alteria.model.Team;

import unnamed.Good;

public class CurrentPriceIndicator extends RelativeLayout {

	private DigitPanel mTimeMeter;
	private Good mGood;
	/**
	 * Until setContent runs, a direct setPrice call takes the AS_UNJOIN branch, which reads only
	 * its arguments and not mGood.
	 */
	private ActivityStatus mActivityStatus = ActivityStatus.AS_UNJOIN;
	
	// 价格展示
	private TextView mTvCurPrice;
	private TextView mTvNextPrice;
	private TextView mTvCurInfo;
	private TextView mTvNextInfo;
	
	// 详细信息
	private TextView mTvDetail;
	
	// 进行中的panel
	private View mDigitPanel;
	private View mProcessingPanel;
	
	// 下部panel
	private TextView mTvProcessLine1;
	private TextView mTvProcessLine2;
	
	// 箭头的特殊处理
	private ArrowIndicator mCurArrow;
	private ArrowIndicator mNextArrow;
	private View mCurPricePanel;
	private View mNextPricePanel;

	public CurrentPriceIndicator(Context context) {
		super(context);
		init(context);
	}
	
	public CurrentPriceIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CurrentPriceIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.v_current_price_indicator, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Digit cells are 53dp tall and as wide as the drawable's aspect ratio allows. Example: a
		// 40x80 drawable at 53px tall gives 40 * 53 / 80 = 26.5, cast to 26.
		Drawable drawable = getResources().getDrawable(R.drawable.n1_0);
		float height = (float)ScreenUtil.dip2px(getContext(), 53);
		float width = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
		
		mTimeMeter = (DigitPanel) findViewById(R.id.neednum);
		mTimeMeter.setMargin(ScreenUtil.dip2px(getContext(), 5));
		mTimeMeter.setSize((int)width, (int)height);
		
		

		mTvCurPrice = (TextView)findViewById(R.id.tv_cur_price);
		mTvNextPrice = (TextView)findViewById(R.id.tv_next_price);
		mTvCurInfo = (TextView)findViewById(R.id.tv_cur_info);
		mTvNextInfo = (TextView)findViewById(R.id.tv_next_info);

		mTvDetail = (TextView)findViewById(R.id.tv_cur_detail);
		
		mDigitPanel = findViewById(R.id.ll_processing);
		mProcessingPanel = findViewById(R.id.ll_process);
		
		mTvProcessLine1 = (TextView)findViewById(R.id.tv_process_line1);
		mTvProcessLine2 = (TextView)findViewById(R.id.tv_process_line2);
		
		mCurArrow = (ArrowIndicator)findViewById(R.id.ai_cur);
		mNextArrow = (ArrowIndicator)findViewById(R.id.ai_next);
		
		mCurPricePanel = findViewById(R.id.rl_cur_price);
		mNextPricePanel = findViewById(R.id.rl_next_price);

	}
	
	public void setContent(Good g, ActivityStatus status) {
		mGood = g;
		mActivityStatus = status;
		// The team takes precedence. With no team and fewer than two tiers, setPrice is skipped
		// and the price text from the last call stays.
		if (g.team != null) {
			setPrice(g.team.nowprice, g.team.nextprice);
		} else if (g.extprices != null && g.extprices.size() >= 2) {
			setPrice(g.extprices.get(0).price, g.extprices.get(1).price);
		}
		setDetail(g);
		setProcessing(g);
	}
	
	/**
	 * Reserves at least two digit positions: 7 has one digit, raised to 2, while 123 keeps 3.
	 */
	private void setValue(int value) {
		int bits = bitof(value);
		if (bits < 2)
			bits = 2;
		mTimeMeter.setDigitNumber(bits, 1);
		mTimeMeter.setInitValue(value);
	}
	
	public void setPrice(int curPrice, int nextPrice) {
		// Each branch writes only the views it names. The GONE set on the next-info label in some
		// branches is not undone by any branch here.
		switch (mActivityStatus) {
		case AS_UNLOGIN:
		case AS_UNJOIN:
			mTvCurPrice.setText("￥"+curPrice);
			mTvNextPrice.setText("￥"+nextPrice);
			mTvCurInfo.setText("发起拼团");
			mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
			// The saving is current minus next price; 99 and 79 show 20.
			mTvNextInfo.setText("立省"+(curPrice - nextPrice)+"元");
			mTvNextInfo.setTextColor(getResources().getColor(R.color.pin_subtext_color));
			break;
		case AS_FULLED_NOT_FINISH:
		case AS_FULLED_SOLDOUT:
		case AS_FULLED_TIME_END:
		case AS_FULLED_ALL_OVER:
			// These statuses ignore the arguments: the left side shows the base tier price and the
			// right side the team's next price, or the second tier's price when there is no team.
			// With fewer than two tiers nothing changes.
			if (mGood.extprices != null && mGood.extprices.size() >= 2) {
				mCurPricePanel.setBackgroundResource(R.drawable.bg_circlegray);
				mNextPricePanel.setBackgroundResource(R.drawable.bg_circlegreen);
				mTvCurPrice.setText("￥"+mGood.extprices.get(0).price);
				if (mGood.team == null) {
					mTvNextPrice.setText("￥"+mGood.extprices.get(1).price);
				} else {
					mTvNextPrice.setText("￥"+mGood.team.nextprice);
				}
				mTvCurInfo.setText("原价");
				mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_subtext_color));
				mTvNextInfo.setText("当前价格");
				mTvNextInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
			}
			break;
		// With a team, the current price is labelled and the next-info label is hidden; without
		// one, the output matches the AS_UNJOIN branch.
		case AS_JOINED:
		case AS_TIME_END:
			if (mGood.team != null) {
				mTvCurPrice.setText("￥"+curPrice);
				mTvNextPrice.setText("￥"+nextPrice);
				mTvCurInfo.setText("当前价格");
				mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
				mTvNextInfo.setVisibility(View.GONE);
			} else {
				mTvCurPrice.setText("￥"+curPrice);
				mTvNextPrice.setText("￥"+nextPrice);
				mTvCurInfo.setText("发起拼团");
				mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
				mTvNextInfo.setText("立省"+(curPrice - nextPrice)+"元");
				mTvNextInfo.setTextColor(getResources().getColor(R.color.pin_subtext_color));
			}
			break;
		// Without a team this matches AS_UNJOIN; with a team and at least two tiers it shows the
		// team's prices and gives the left panel the green background.
		case AS_ALL_OVER:
			if (mGood.team == null) {
				mTvCurPrice.setText("￥"+curPrice);
				mTvNextPrice.setText("￥"+nextPrice);
				mTvCurInfo.setText("发起拼团");
				mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
				mTvNextInfo.setText("立省"+(curPrice - nextPrice)+"元");
				mTvNextInfo.setTextColor(getResources().getColor(R.color.pin_subtext_color));
			} else {
				if (mGood.extprices != null && mGood.extprices.size() >= 2) {
					mCurPricePanel.setBackgroundResource(R.drawable.bg_circlegreen);
					mNextPricePanel.setBackgroundResource(R.drawable.bg_circlegray);
					if (mGood.team == null) {
						mTvCurPrice.setText("￥"+mGood.extprices.get(0).price);
						mTvNextPrice.setText("￥"+mGood.extprices.get(1).price);
					} else {
						mTvCurPrice.setText("￥"+mGood.team.nowprice);
						mTvNextPrice.setText("￥"+mGood.team.nextprice);
					}
					mTvCurInfo.setText("当前价格");
					mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_subtext_color));
					mTvNextInfo.setVisibility(View.GONE);
				}
			}
			break;
		// Same split on the team as AS_JOINED.
		case AS_SOLDOUT:
			if (mGood.team != null) {
				mTvCurPrice.setText("￥"+curPrice);
				mTvNextPrice.setText("￥"+nextPrice);
				mTvCurInfo.setText("当前价格");
				mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
				mTvNextInfo.setVisibility(View.GONE);
			} else {
				mTvCurPrice.setText("￥"+curPrice);
				mTvNextPrice.setText("￥"+nextPrice);
				mTvCurInfo.setText("发起拼团");
				mTvCurInfo.setTextColor(getResources().getColor(R.color.pin_green_color));
				mTvNextInfo.setText("立省"+(curPrice - nextPrice)+"元");
				mTvNextInfo.setTextColor(getResources().getColor(R.color.pin_subtext_color));
			}
			break;
		}
	}
	
	public void setDetail(Good g) {
		// The builder stays empty for AS_UNLOGIN, AS_UNJOIN and whenever there is no team, so the
		// final setText clears any earlier detail text.
		StringBuilder builder = new StringBuilder();
		
		Team t = g.team;
		switch (mActivityStatus) {
		case AS_UNLOGIN:
		case AS_UNJOIN:
			mTvDetail.setVisibility(View.GONE);
			break;
		case AS_JOINED:
			if (t != null) {
				int ticketNum = t.ticketnum;
				// Saving is (base tier price minus team price) times tickets, e.g. (99 - 79) * 3 =
				// 60. This reads extprices.get(0), so tiers must be present whenever a team is.
				int saveNum = (g.extprices.get(0).price - t.nowprice) * ticketNum;
				
				mTvDetail.setVisibility(View.VISIBLE);

				builder.append("<font color=\"#23bcb9\">已参团</font>");
				builder.append("<font color=\"#ff4081\">"+t.ticketnum+"</font>");
				builder.append("<font color=\"#23bcb9\">张</font>");
				// The saving clause is left out when the saving is zero or negative.
				if (saveNum > 0) {
					builder.append("<font color=\"#23bcb9\">，共省了</font>");
					builder.append("<font color=\"#ff4081\">"+saveNum+"</font>");
					builder.append("<font color=\"#23bcb9\">元哟</font>");
				}
			}
			break;
		// These statuses produce the same markup as AS_JOINED except for the leading label.
		case AS_TIME_END:
		case AS_FULLED_NOT_FINISH:
		case AS_FULLED_SOLDOUT:
		case AS_FULLED_TIME_END:
		case AS_FULLED_ALL_OVER:
		case AS_ALL_OVER:		
		case AS_SOLDOUT:
			if (t != null) {
				int ticketNum = t.ticketnum;
				int saveNum = (g.extprices.get(0).price - t.nowprice) * ticketNum;
				
				mTvDetail.setVisibility(View.VISIBLE);

				builder.append("<font color=\"#23bcb9\">总参团</font>");
				builder.append("<font color=\"#ff4081\">"+t.ticketnum+"</font>");
				builder.append("<font color=\"#23bcb9\">张</font>");
				if (saveNum > 0) {
					builder.append("<font color=\"#23bcb9\">，共省了</font>");
					builder.append("<font color=\"#ff4081\">"+saveNum+"</font>");
					builder.append("<font color=\"#23bcb9\">元哟</font>");
				}
			}
			break;
		}
		// Html.fromHtml turns the font colour tags into coloured spans.
		mTvDetail.setText(Html.fromHtml(builder.toString()));
	}
	
	/**
	 * Switches between the digit counter and the message panel and sets both arrow colour types.
	 */
	private void setProcessing(Good g) {
		switch (mActivityStatus) {
		case AS_UNLOGIN:
		case AS_UNJOIN:
			mDigitPanel.setVisibility(View.VISIBLE);
			mProcessingPanel.setVisibility(View.GONE);
			if (g.extprices != null && g.extprices.size() >= 2) {
				// Counts the second tier's ticket number; with fewer than two tiers the counter
				// keeps its previous value.
				setValue(g.extprices.get(1).num);
			} 
			mCurArrow.setColorType(1);
			mNextArrow.setColorType(2);
			break;
		case AS_JOINED:
			mDigitPanel.setVisibility(View.VISIBLE);
			mProcessingPanel.setVisibility(View.GONE);
			// Needs a non-null team. The remaining count is nextnum minus ticketnum, e.g. 10 - 7 =
			// 3, shown with two digit positions.
			setValue(g.team.nextnum - g.team.ticketnum);
			mCurArrow.setColorType(1);
			mNextArrow.setColorType(2);
			break;
		// Each of the remaining statuses hides the counter, shows a two-line message and sets both
		// arrows to type 2.
		case AS_TIME_END:
		case AS_ALL_OVER:
			mDigitPanel.setVisibility(View.GONE);
			mProcessingPanel.setVisibility(View.VISIBLE);
			mTvProcessLine1.setText("时间到啦~");
			mTvProcessLine2.setText("拼团活动已结束");
			mCurArrow.setColorType(2);
			mNextArrow.setColorType(2);
			break;
		case AS_FULLED_NOT_FINISH:
		case AS_FULLED_SOLDOUT:
		case AS_FULLED_TIME_END:
		case AS_FULLED_ALL_OVER:
			mDigitPanel.setVisibility(View.GONE);
			mProcessingPanel.setVisibility(View.VISIBLE);
			mTvProcessLine1.setText("满员啦~");
			mTvProcessLine2.setText("最低价已达成");
			mCurArrow.setColorType(2);
			mNextArrow.setColorType(2);
			break;
		case AS_SOLDOUT:
			mDigitPanel.setVisibility(View.GONE);
			mProcessingPanel.setVisibility(View.VISIBLE);
			mTvProcessLine1.setText("卖光啦~");
			mTvProcessLine2.setText("拼团活动已结束");
			mCurArrow.setColorType(2);
			mNextArrow.setColorType(2);
			break;
		}
	}
	/**
	 * Counts decimal digits by repeated division by 10, e.g. 450 gives 45, then 4, so 3. Zero and
	 * any negative number give 1, because num / 10 is never positive for them.
	 */
	private int bitof(int num) {
		int bit = 1;
		while ((num / 10) > 0) {
			num /= 10;
			bit++;
		}
		return bit;
	}
}
