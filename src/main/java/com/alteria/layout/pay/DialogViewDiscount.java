/*
 * Shows a list of discount entries as radio-style rows and keeps at most one of them selected,
 * then passes the chosen discount to the pay order activity. `init` inflates the layout and builds
 * the rows; `updateList` rebuilds them from a new list. Row taps go to `onClick`, and promo-code
 * results come back through `onUsed` from `PayCodeView`. Both paths update `mDiscountIndex`,
 * `discountId` and `discountName`, then either open a web page for the discount or call
 * `doUseDiscount`. Rows are matched to data by position, so `discountList`, `disItemList`,
 * `selectors` and `disTxtList` must stay index-aligned.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.activities.pay.PayZhuantiActivity;
import com.alteria.activities.usercenter.UserBindPhoneActivity;
import com.alteria.model.pay.Discount;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.StringUtil;
import unnamed.UserSession;

public class DialogViewDiscount extends LinearLayout implements View.OnClickListener, PayCodeView.IUseCodeListener{

	private LayoutInflater inflater;
	private LinearLayout discountLL;
	/**
	 * Row views, one per discount, in the same order as `discountList`; `selectors` and
	 * `disTxtList` follow the same order.
	 */
	private List<View> disItemList;
	private List<TextView> disTxtList;
	private List<ImageView> selectors;
	private View loading;
	private List<Discount> discountList;
	/**
	 * An empty string means no discount is selected.
	 */
	private String discountId = "";
	private PayOrderActivity payActivity;
	/**
	 * Position of the selected row in `discountList`, or -1 when nothing is selected.
	 */
	private int mDiscountIndex = -1;
	private String discountName = "";
	private String tradeNo = "";

	
	public DialogViewDiscount(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Must run before any other method, because it sets the inflater, the container and the
	 * loading view that the rest of the class uses.
	 */
	public void init(PayOrderActivity payActivity,
			List<Discount> discountList, String tradeNo) {
		this.payActivity = payActivity;
		this.discountList = discountList;
		this.tradeNo = tradeNo;
		this.inflater = this.payActivity.getLayoutInflater();
		// Clears earlier children so that calling `init` again does not stack a second copy of the
		// layout.
		this.removeAllViews();
		this.inflater.inflate(R.layout.view_order_discount, this);
		this.discountLL = (LinearLayout) this
				.findViewById(R.id.pay_order_discount_ll);
		this.loading = (View) this
				.findViewById(R.id.pay_order_discount_loading);
		this.loading.setOnClickListener(this);
		initContent();

	}

	public void updateList(List<Discount> discountList) {
		this.discountList = discountList;
		initContent();
	}

	/**
	 * Rebuilds every row from `discountList`. If the list is null, the container is only emptied,
	 * and the old selection state and row lists stay as they were.
	 */
	private void initContent() {
		this.discountLL.removeAllViews();
		if (discountList != null) {
			int i = 0;
			// Selection is cleared before the rebuild and is only restored from a discount's
			// `usedDiscountId` in the loop below.
			this.discountId = "";
			this.mDiscountIndex = -1;
			this.disItemList = new ArrayList<View>();
			this.selectors = new ArrayList<ImageView>();
			this.disTxtList = new ArrayList<TextView>();
			for (Discount dis : discountList) {
				View item = this.inflater.inflate(R.layout.order_discount_item,
						null);
				this.disItemList.add(item);
				ImageView selector = (ImageView) item
								.findViewById(R.id.select_discount_selector);
				this.selectors.add(selector);
				RelativeLayout reLay = (RelativeLayout) item
						.findViewById(R.id.discount_item_layout);
				TextView title = (TextView) item
						.findViewById(R.id.discount_text);
				TextView des = (TextView) item.findViewById(R.id.discount_des);
				title.setText(dis.title);
				des.setText(dis.description);
				TextView remind = (TextView) item.findViewById(R.id.discount_remind);
				if(dis.isReminder()){
					remind.setText(dis.remind);
					remind.setVisibility(View.VISIBLE);
				}
				this.disTxtList.add(title);
				this.discountLL.addView(item);
				// the item index doubles as the view id, resolved again in onClick
				reLay.setId(i);
				
				// Only entries with a non-empty id get a code view index. Of those, only entries
				// that have a promo code get their details loaded and this view registered as the
				// `onUsed` listener.
				if(StringUtil.isNotEmpty(dis.id)){
					PayCodeView code = (PayCodeView) item
							.findViewById(R.id.discount_codeview);
					code.setIndex(i);
					if(dis.hasSpCode()){
						code.setupDetail(dis.id, tradeNo);
						code.setUserCodeListener(this);
					}
				}
				
				if(dis.getCancelable()){
				}
				
				// Preselects the row whose server data already names a used discount. If several
				// rows carry one, the last of them stays in `mDiscountIndex`, but earlier rows
				// keep their radio-on image.
				if(StringUtil.isNotEmpty(dis.usedDiscountId))
				{
					mDiscountIndex = i;
					this.discountId = dis.usedDiscountId;
					selector.setImageResource(R.drawable.radio_on);
				}
				
				
				// Disabled entries are greyed out and get no click listener. The exception is a
				// disabled entry that was preselected just above: it stays clickable so it can
				// still be toggled or replaced.
				if(!dis.getIsenable()){
					if(mDiscountIndex != -1 && mDiscountIndex == i)
					{
						reLay.setOnClickListener(this);
						i++;
						continue;					}
					item.setClickable(false);
					title.setTextColor(getResources().getColor(R.color.gray_color));
					des.setTextColor(getResources().getColor(R.color.gray_color));
					selector.setImageResource(R.drawable.radio_grey);
				}else{
					reLay.setOnClickListener(this);
				}

				i++;
			}
			
		}
	}

	@Override
	public void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissLoading() {
		loading.setVisibility(View.GONE);
	}

	private void showBindMobileDialog() {
        DialogHelper.getInstance().showDialog(getContext(),
                "提示",
                "使用该特价活动需要绑定手机号",
                new DialogHelper.DialogCallBack() {

                    @Override
                    public void reDo() {
                        Intent i = new Intent(getContext(), UserBindPhoneActivity.class);
                        getContext().startActivity(i);
                    }

                    @Override
                    public void cancelDo() {
                    }
                });
    }
	
	@Override
	public void onClick(View v) {
		
		// Row layouts were given their list position as their view id, so any id other than the
		// loading view is looked up as an index in the loop below.
		switch(v.getId())
		{
		case R.id.pay_order_discount_loading:
			
			
			break;
		
		default:
			// Each `break` inside this loop only leaves the loop; the outer `break` then ends the
			// switch.
			for(int i=0;i<discountList.size();i++){
				if (v.getId() == i) {
					
					
					if(discountList.get(i).needBindMobile() && !UserSession.isBindMobile())
					{
						showBindMobileDialog();
						break;
					}
					
					// With nothing selected, tapping an entry that has a promo code only reveals
					// its code view. The selection is made later in `onUsed`, once the code is
					// applied.
					if(mDiscountIndex < 0)
					{
						if(discountList.get(i).hasSpCode()){
							((PayCodeView)disItemList.get(i).findViewById(R.id.discount_codeview)).setVisibility(View.VISIBLE);
							break;
						}
						
						mDiscountIndex = i;
						this.discountId = discountList.get(mDiscountIndex).id;
						discountName = discountList.get(mDiscountIndex).title;
						selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
						
						// A non-empty `validUrl` sends the user to a web page instead of applying
						// the discount directly.
						String validUrl = discountList.get(mDiscountIndex).validUrl;
						if(StringUtil.isNotEmpty(validUrl))
							toZhuantiPage(validUrl, discountList.get(mDiscountIndex).id,discountList.get(mDiscountIndex).title);
						else
							useDiscount(discountId);
						
						break;
					}else if(i != mDiscountIndex){
						if(discountList.get(mDiscountIndex).hasSpCode()){
							((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).setVisibility(View.GONE);
						}
						
						if(discountList.get(i).hasSpCode()){
							((PayCodeView)disItemList.get(i).findViewById(R.id.discount_codeview)).setVisibility(View.VISIBLE);
							break;
						}
						
						selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_off);
						mDiscountIndex = i;
						selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
						this.discountId = discountList.get(mDiscountIndex).id;
						discountName = discountList.get(mDiscountIndex).title;
						
						String validUrl = discountList.get(mDiscountIndex).validUrl;
						if(StringUtil.isNotEmpty(validUrl))
							toZhuantiPage(validUrl, discountList.get(mDiscountIndex).id,discountList.get(mDiscountIndex).title);
						else
							useDiscount(discountId);
						
						break;
					}else if(i == mDiscountIndex){
						if(discountList.get(mDiscountIndex).hasSpCode()){
							boolean show = disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview).getVisibility() == View.VISIBLE;
							disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview).setVisibility(show?View.GONE:View.VISIBLE);
							break;
						}
					}
				}
			}
			break;
		}
	}

	private void useDiscount(String discountId) {
		payActivity.doUseDiscount(discountId, discountName);
	}
	
	/**
	 * The size check keeps a stale index from a longer, earlier list from reading past the end of
	 * `selectors`.
	 */
	public void reset() {
		if(mDiscountIndex == -1 || mDiscountIndex >= selectors.size())
			return ;
		selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_off);
		// Code entries also get their code view reset with `freshLayout(-1)` and hidden, so a
		// later tap starts from a closed row.
		if(discountList.get(mDiscountIndex).hasSpCode()){
			((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).freshLayout(-1);
			((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).setVisibility(View.GONE);
		}
		
		mDiscountIndex = -1;
		this.discountId = "";
		discountName = "";
	}
	
	

	/**
	 * Opens `PayZhuantiActivity` with request code 4 and closes the discount panel. The discount
	 * id goes into the `ACT_NAME` extra.
	 */
	private void toZhuantiPage(String pay_url, String actName,String discountName) {
		Intent intent = new Intent(payActivity, PayZhuantiActivity.class);
		intent.putExtra("PAY_URL", pay_url);
		intent.putExtra("ACT_NAME", actName);
		intent.putExtra("discount_name", discountName);
		payActivity.startActivityForResult(intent, 4);
		if (payActivity != null) {
			payActivity.hideDiscount();
		}
	}

	/**
	 * Called by a row's `PayCodeView` with the list index it was given in `initContent`. This is
	 * where a promo-code entry actually becomes selected.
	 */
	@Override
	public void onUsed(int index) {
		if(mDiscountIndex < 0)
		{
			mDiscountIndex = index;
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
		}else if(index != mDiscountIndex){
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_off);
			if(discountList.get(mDiscountIndex).hasSpCode())
				((PayCodeView)disItemList.get(mDiscountIndex).findViewById(R.id.discount_codeview)).freshLayout(-1);
			
			mDiscountIndex = index;
			selectors.get(mDiscountIndex).setImageResource(R.drawable.radio_on);
		}
		
		this.discountId = discountList.get(mDiscountIndex).id;
		discountName = discountList.get(mDiscountIndex).title;
		
		// Sends "-1" as the id, together with the selected entry's title, instead of the stored
		// `discountId`.
		useDiscount("-1");
	}

	/**
	 * Reloads the code details of every promo-code entry using the current `tradeNo`. Relies on
	 * `disItemList` having been built from this same `discountList`, so both have the same length.
	 */
	public void reloadSpCode() {
		for(int i=0;i<discountList.size();i++){
			Discount dis=discountList.get(i);
			View item=disItemList.get(i);
			if(StringUtil.isNotEmpty(dis.id)){
				PayCodeView code = (PayCodeView) item
						.findViewById(R.id.discount_codeview);
				if(dis.hasSpCode()){
					code.setupDetail(dis.id, tradeNo);
					code.setUserCodeListener(this);
				}
			}
			
		}
	}
}
