/*
 * Hosts the three discount pages (offers, cards, points) in a `ViewPager` with a tab indicator, a
 * description line and a close button. The constructor inflates everything and creates all three
 * page views at once. The `init*` methods then fill each page with order data, and the activity
 * must be passed in through `setActivity` before the close button is used. The remaining methods
 * forward reset, confirm and cancel calls to the matching page, keeping card confirmation in
 * `viewCard.confirmed`.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.model.pay.Discount;

import java.util.ArrayList;
import java.util.List;

import unnamed.PayOrderFeed;

public class DiscountView extends LinearLayout implements View.OnClickListener, TitleIndicator.OnSectionSelectListener{

	/**
	 * These indexes start at 1, while pager positions start at 0, so every use subtracts 1.
	 */
	public static final int INDEX_DISCOUNT = 1;
	public static final int INDEX_CARD = 2;
	public static final int INDEX_POINT = 3;
	
	private ViewPager mPagers;
	private View mClose;
	
	private TitleIndicator mTitle;
	private TextView mTitleDes;
	private LayoutInflater inflater;
	private DialogViewDiscount viewDiscount;
	private DialogViewCard viewCard;
	private DialogViewPoint viewPoint;
	private PayOrderActivity payActivity;
	
	private List<View> vpViews;
	public DiscountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews();
	}

	public void setActivity(PayOrderActivity payActivity){
		this.payActivity = payActivity;
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		inflater.inflate(R.layout.view_pay_discount,this);
		
		mTitle = (TitleIndicator) findViewById(R.id.discount_view_indicator);
		mTitleDes = (TextView) findViewById(R.id.discount_view_indicator_des);
		mClose = findViewById(R.id.discount_view_close);
		mPagers = (ViewPager) findViewById(R.id.discount_view_vps);
		
		mTitle.setOnSectionSelect(this);
		mClose.setOnClickListener(this);
		initPages();
	}

	/**
	 * The three pages are built once and kept in `vpViews`. The adapter always hands back these
	 * same instances, so each page keeps its state when it is swiped away.
	 */
	private void initPages() {
		vpViews = new ArrayList<View>();
		
		viewDiscount = (DialogViewDiscount) inflater.inflate(R.layout.simple_layout_discount, null);
		vpViews.add(viewDiscount);
		viewCard = (DialogViewCard) inflater.inflate(R.layout.simple_layout_card, null);
		vpViews.add(viewCard);
		viewPoint = (DialogViewPoint) inflater.inflate(R.layout.simple_layout_point, null);
		vpViews.add(viewPoint);
		
		mPagers.setAdapter(new DiscountPagerAdapter());
		
		mPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mTitle.toTag(position);
				switch(position){
				case 0:
					mTitleDes.setText(R.string.pay_other_limited);
					break;
				case 1:
					mTitleDes.setText(R.string.discount_card);
					viewCard.setVisibility(View.VISIBLE);
					break;
				case 2:
					mTitleDes.setText(R.string.discount_point);
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
	}
	
	public void initPoint(PayOrderActivity context,int pointValue,int leftPrice,int usedPoint,PayOrderFeed orderFeed){
		viewPoint.init(context, pointValue, leftPrice, usedPoint, orderFeed);
	}
	
	public void initCard(PayOrderActivity context,int gcNum,int leftPrice,int leftPayPrice,String tradeNo,PayOrderFeed orderFeed){
		viewCard.init(context, gcNum, leftPrice, leftPayPrice, tradeNo, orderFeed);
	}
	
	public void initDiscount(PayOrderActivity context,List<Discount> disList,String tradeNo){
		viewDiscount.init(context, disList, tradeNo);
	}
	
	/**
	 * Once points are applied, the cards are also marked as confirmed, so closing the panel will
	 * not cancel them.
	 */
	public void usedPoint(){
		viewCard.confirmed = true;
		viewPoint.setUsed();
	}
	
	public void setCardConfirmed(){
		viewCard.confirmed = true;
	}
	
	public void resetPoint(){
		viewPoint.reset();
	}
	public void resetCard(){
		viewCard.reset(true);
	}
	public void resetDiscount(){
		viewDiscount.reset();
	}
	
	/**
	 * True while the card page has not been confirmed. In that case closing the panel cancels
	 * every discount through the activity.
	 */
	public boolean shouldCancelCards(){
		return !viewCard.confirmed;
	}
	public void cancelCards(){
		viewCard.cancelAllDiscount();
	}
	
	public void open(int index){
		switch(index){
		case INDEX_DISCOUNT:
			mPagers.setCurrentItem(index-1);
			break;
		case INDEX_CARD:
			viewCard.setVisibility(View.VISIBLE);
			mPagers.setCurrentItem(index-1);
			break;
		case INDEX_POINT:
			mPagers.setCurrentItem(index-1);
			break;
		}
	}

	/**
	 * Tab indexes use the same 1-based numbering as the `INDEX_*` constants.
	 */
	@Override
	public void onTabChanged(int index) {
		mPagers.setCurrentItem(index-1);
	}
	class DiscountPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return vpViews.size();
		}

		/**
		 * Each page view is its own key object, so identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(vpViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager)container).addView(vpViews.get(position));
			return vpViews.get(position);
		}
		
	}

	/**
	 * The close button is the only view that has this listener. Unconfirmed card choices are
	 * dropped before the panel is hidden.
	 */
	@Override
	public void onClick(View v) {
		if(shouldCancelCards())
			payActivity.cancelAllDiscount();
		if (payActivity != null) {
			payActivity.hideDiscount();
		}
	}

	public void refreshDiscount() {
		viewDiscount.reloadSpCode();
	}

	public void hideKeyboard() {
		viewCard.hideKeyboard();
	}
	
}
