/*
 * Draws a horizontal price-tier track: one dot per tier, joined by connector lines in the node
 * row, with a description label and a price label under each dot in two parallel rows. setNodes
 * works out one shared connector width from the measured view width and finds the tier whose price
 * equals the current price. For each tier it then calls addNode for the dot and its line, and adds
 * the two labels, sized so that each one centres under its dot. Tiers up to and including the
 * current one are coloured green, and the status decides whether the line leaving the current tier
 * stays visible.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.alteria.activities.show.GroupBuyingActivity.ActivityStatus;
import com.alteria.model.Extprice;

import java.util.List;

public class CurrentGroupProgress  extends RelativeLayout {
	private LinearLayout mNodeContainer;
	private LinearLayout mDescContainer;
	private LinearLayout mPriceContainer;
	private int mCurPrice;
	/**
	 * Width from the latest onMeasure; setNodes reads it, so it is 0 until the view has been
	 * measured once.
	 */
	private int mViewWidth;
	private ActivityStatus mStatus;
	/**
	 * Connector width in pixels, set by setNodes and shared by addNode and the label sizing so
	 * that dots and labels line up.
	 */
	private int mLineWidth;
	private LayoutInflater mInflater;
	

	public CurrentGroupProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CurrentGroupProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CurrentGroupProgress(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.v_current_group_progress, this);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Fills the three row containers from the layout inflated in init; setNodes and addNode
		// add children to them.
		mNodeContainer = (LinearLayout)findViewById(R.id.ll_node_container);
		mDescContainer = (LinearLayout)findViewById(R.id.ll_desc_container);
		mPriceContainer = (LinearLayout)findViewById(R.id.ll_price_container);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
	}
	
	/**
	 * 设置进度节点
	 */
	public void setNodes(List<Extprice> nodes, int curPrice, ActivityStatus status) {
		mCurPrice = curPrice;
		mStatus = status;
		if (nodes.size() < 1) {
			return;
		}
		// Splits the width left after 15dp of padding on each side and 17dp per node among the
		// gaps between nodes. Example at one pixel per dp, width 360 and 3 nodes: (360 - 30 - 51)
		// / 2 = 139. A single node divides by 1 instead of 0.
		mLineWidth = (mViewWidth - ScreenUtil.dip2px(getContext(), 15) * 2 - ScreenUtil.dip2px(getContext(), 17) * nodes.size()) / Math.max(nodes.size() - 1, 1);
		// This is -1 when no tier price equals curPrice, and then no dot, line or label is
		// coloured green.
		int curNode = findCurNode(nodes, curPrice);
		for (int i=0; i<nodes.size(); i++) {
			Extprice node = nodes.get(i);

			addNode(i, nodes.size(), curNode);

			// Inflated against this view for layout params but not attached; they are attached to
			// the label rows further down.
			TextView priceText = (TextView) mInflater.inflate(R.layout.v_price_desc, this, false);
			TextView descText = (TextView) mInflater.inflate(R.layout.v_price_desc, this, false);
			
			if (i <= curNode) {
				priceText.setTextColor(getResources().getColor(R.color.pin_green_color));
				descText.setTextColor(getResources().getColor(R.color.pin_green_color));
			} 

			if (node.num == 0) {
				descText.setText("原价");
			} else {
				descText.setText("满"+node.num+"张");
			}
			priceText.setText("￥"+node.price);
			LinearLayout.LayoutParams descParams;
			LinearLayout.LayoutParams priceParams;
			// End labels are 47dp wide (two 15dp paddings plus 17dp) and pulled inward by half a
			// connector minus 15dp, while middle labels span a full connector plus one node, so
			// label centres follow dot centres. With a connector of 139 at one pixel per dp, the
			// end margin is 139 / 2 - 15 = 54.
			if (i == 0) {
				descParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 15) * 2 + ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
				priceParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 15) * 2 + ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
				descParams.rightMargin = mLineWidth / 2 - ScreenUtil.dip2px(getContext(), 15);
				priceParams.rightMargin = mLineWidth / 2 - ScreenUtil.dip2px(getContext(), 15);
			} else if (i == nodes.size() - 1) {
				descParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 15) * 2 + ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
				priceParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 15) * 2 + ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
				descParams.leftMargin = mLineWidth / 2 - ScreenUtil.dip2px(getContext(), 15);
				priceParams.leftMargin = mLineWidth / 2 - ScreenUtil.dip2px(getContext(), 15);
			} else {
				descParams = new LinearLayout.LayoutParams(mLineWidth + ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
				priceParams = new LinearLayout.LayoutParams(mLineWidth + ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
			}
			mDescContainer.addView(descText, descParams);
			mPriceContainer.addView(priceText, priceParams);
		}
		invalidate();
	}
	
	/**
	 * Appends to the node row in order: a left cap before the first dot only, the dot, then either
	 * a connector (every tier but the last) or a right cap (last tier, only when it is current).
	 */
	private void addNode(int i, int size, int curNode) {
		View node = mInflater.inflate(R.layout.v_price_node, this, false);
		View nodeLine = mInflater.inflate(R.layout.v_price_node_line, this, false);
		View leftSide = mInflater.inflate(R.layout.v_process_left_side, this, false);
		View rightSide = mInflater.inflate(R.layout.v_process_right_side, this, false);
		
		ImageView nodeView = (ImageView) node.findViewById(R.id.iv_node);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 15), 
				LayoutParams.WRAP_CONTENT);
		
		if (i == 0) {
			// The -1dp margins here and on the connectors overlap neighbours by one dp, so cap,
			// dot and line meet without a gap.
			params.rightMargin = ScreenUtil.dip2px(getContext(), -1);
			mNodeContainer.addView(leftSide, params);
		}

		if (i <= curNode) {
			nodeView.setImageResource(R.drawable.icon_pointgreen);
		} else {
			nodeView.setImageResource(R.drawable.icon_pointgray);
		} 
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		mNodeContainer.addView(node, params1);
		
		if (i != size - 1) {
			// The connector is one connector width plus 1dp, 8dp tall; the extra dp makes up for
			// the overlapping margins.
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(mLineWidth + ScreenUtil.dip2px(getContext(), 1), 
					ScreenUtil.dip2px(getContext(), 8));
			params2.leftMargin = ScreenUtil.dip2px(getContext(), -1);
			params2.rightMargin = ScreenUtil.dip2px(getContext(), -1);
			mNodeContainer.addView(nodeLine, params2);
			
			// Connectors after the current tier become transparent and lose their arrow, and
			// connectors before it keep their colour but lose the arrow, so only the connector
			// leaving the current tier shows an arrow. With curNode at -1, every connector is
			// hidden.
			if (i > curNode) {
				nodeLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				nodeLine.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
			} 

			if (i < curNode) {
				nodeLine.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
			}
			
            // 特殊处理：活动已结束时，隐藏当前节点之后的连线和箭头
			if (!isNeedShow() && i == curNode) {
				nodeLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				nodeLine.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
			}
		} else {
			// The right cap closes the track only when the last tier is the current one.
			if (i == curNode) {
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ScreenUtil.dip2px(getContext(), 17), 
						LayoutParams.WRAP_CONTENT);
				params3.leftMargin = ScreenUtil.dip2px(getContext(), -1);
				mNodeContainer.addView(rightSide, params3);
			}
		}
	}
	
	/**
	 * Linear scan that returns the first tier whose price matches exactly, or -1.
	 */
	private int findCurNode(List<Extprice> nodes, int curPrice) {
		int curStep = -1;
		for (int i=0; i<nodes.size(); i++) {
			if (nodes.get(i).price == curPrice) {
				curStep = i;
				break;
			}
		}
		return curStep;
	}
	
	private boolean isNeedShow() {

		// Returns false for these six statuses and true for any other status, including null.
		if (mStatus == ActivityStatus.AS_FULLED_NOT_FINISH
				|| mStatus == ActivityStatus.AS_TIME_END
				|| mStatus == ActivityStatus.AS_SOLDOUT 
				|| mStatus == ActivityStatus.AS_FULLED_TIME_END 
				|| mStatus == ActivityStatus.AS_FULLED_SOLDOUT
				|| mStatus == ActivityStatus.AS_ALL_OVER) {
			return false;
		}

		return true;
	}
}
