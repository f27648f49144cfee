/*
 * Renders the payment methods as selectable rows and starts a payment when a row is tapped. init
 * inflates the layout once and builds the rows; updateList and showDetail rebuild them later. Rows
 * are built in initAliContent. For an Alipay member it splits them into an Alipay group and an
 * other group, and each group gets its own top, middle and bottom backgrounds. The selection lives
 * in mCurrentIndex plus alias, name and icon, and is restored after each rebuild by matching the
 * alias. A tap updates the check icons and calls PayOrderActivity.startPay, unless lockSelector is
 * set.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.model.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtil;

public class PayMethodView extends LinearLayout implements View.OnClickListener{

	private PayOrderActivity payActivity;

	private List<PayMethod> payMethodList;
	/**
	 * Index into both payMethodList and selectors; -1 means nothing is checked.
	 */
	private int mCurrentIndex = -1;
	/**
	 * After a rebuild, the row whose alias equals this value is checked again.
	 */
	private String payMethodAlias;
	private String payName;
	private String payIcon;
	/**
	 * Check icons by list position, recreated on every rebuild so they line up with the current
	 * list.
	 */
	private List<ImageView> selectors;

	private LayoutInflater inflater;
	private LinearLayout payMethodLayout;
	private LinearLayout payMethodOtherLayout;
	private TextView tvPayTip;
	private TextView tvOtherPayTip;
	/**
	 * Set only by updateList; while true, taps show a toast and start no payment.
	 */
	private boolean lockSelector = false;
	/**
	 * Gates getAliPayMethodSize, and with it the split into two groups.
	 */
	private boolean isAliMember = false;
	
	public PayMethodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(PayOrderActivity payAct, List<PayMethod> payMethodList,boolean isAliMember ) {
		this.payActivity = payAct;
		this.payMethodList = payMethodList;
		this.isAliMember = isAliMember;
		// Inflation and view lookup happen only on the first call, and the inflater is obtained
		// only here. So init must run before updateList, showDetail or clicks. A later init call
		// only swaps the fields and builds no rows.
		if (this.getChildCount() == 0) {
			inflater = payAct.getLayoutInflater();
			inflater.inflate(R.layout.pay_method_select, this);
			payMethodLayout = (LinearLayout) findViewById(R.id.ll_pay_select);
			payMethodOtherLayout = (LinearLayout) findViewById(R.id.ll_pay_other_select);
			tvPayTip = (TextView) findViewById(R.id.tv_pay_select_tip);
			tvOtherPayTip = (TextView) findViewById(R.id.tv_pay_other_tip);
			initContent();
		}
	}
	
	public void updateList(List<PayMethod> payMethodList, int index, boolean lockSelector){
		this.payMethodList = payMethodList;
		// Locking clears the selection, so the rebuild checks no row by index. Unlocking requires
		// index to be valid for the new list, otherwise get throws.
		if(lockSelector){
			mCurrentIndex = -1;
			payMethodAlias = "";
			payIcon = "";
		}else{
			mCurrentIndex = index;
			payMethodAlias = payMethodList.get(index).getPayAlias();
			payIcon = payMethodList.get(index).paymethodIcon;
		}
		this.lockSelector = lockSelector;
		initContent();
	}

	public void clearPayList(){
		if(payMethodLayout!=null){
			payMethodLayout.removeAllViews();
			payMethodLayout.setVisibility(View.GONE);
		}
		if (payMethodOtherLayout!=null){
			payMethodOtherLayout.removeAllViews();
		}
		if (tvPayTip!=null){
			tvPayTip.setVisibility(View.GONE);
		}
		if(tvOtherPayTip!=null){
			tvOtherPayTip.setVisibility(View.GONE);
		}
	}
	
	public void showDetail(int index, boolean isFirstShow) {
		// Only a first show does anything. Clearing the alias means the row given by index stays
		// selected, unless a row's alias matches the cleared value. The closing block of
		// initAliContent then fills alias, name and icon from it.
		if (isFirstShow) {
			mCurrentIndex = index;
			payMethodAlias = "";
			payName = "";
			payIcon = "";
			initContent();
		}
	}

	/**
	 * Moves the check mark and stores the method's details without starting a payment, unlike
	 * onClick. For example, going from 0 to 2 unchecks row 0 and checks row 2.
	 */
	public void updateIndex(int newIndex) {
		if (newIndex == mCurrentIndex) {
			return;
		}
		if (mCurrentIndex >= 0) {
			selectors.get(mCurrentIndex).setImageResource(R.drawable.icon_check_default);
		}
		mCurrentIndex = newIndex;
		PayMethod methodInfo = payMethodList.get(mCurrentIndex);
		payMethodAlias = methodInfo.getPayAlias();
		payName = methodInfo.getPayName();
		payIcon = methodInfo.paymethodIcon ;
		selectors.get(mCurrentIndex).setImageResource(R.drawable.icon_check_selected);
	}

	/**
	 *  返回支付宝的支付方式个数（仅支付宝会员）
	 */
	public int getAliPayMethodSize(){
		// Counts aliases that contain "ali" as a substring: for a member, aliases alipay,
		// alipay_qr and wxpay give 2. For a non-member the result is always 0.
		int size = 0;
		if(isAliMember){
			for(int i=0;i<payMethodList.size();i++){
				if(payMethodList.get(i).getPayAlias().contains("ali")){
					size++;
				}
			}		
		}
		return size;
	}
	
	
	/**
	 *	动态初始化支付列表 
	 */
	private boolean initAliContent() {
		// Both containers are emptied and the Alipay section is hidden, so a rebuild starts from a
		// blank state and shows only what the counts below allow.
		payMethodLayout.removeAllViews();
		payMethodOtherLayout.removeAllViews();
		payMethodLayout.setVisibility(View.GONE);
		tvOtherPayTip.setVisibility(View.GONE);
		selectors = new ArrayList<ImageView>();
		int size = payMethodList.size();
		int aliSize = getAliPayMethodSize();
		int otherSize = size - aliSize;
		int lastAliSize = 0;
		int lastOtherSize = 0;
		
		// Headers are shown only when Alipay methods exist; the other-methods tip also needs at
		// least one non-Alipay method.
		if(aliSize>0){
			if(otherSize>0){
				tvOtherPayTip.setVisibility(View.VISIBLE);
			}
			payMethodLayout.setVisibility(View.VISIBLE);
			tvPayTip.setText("选择支付宝支付");
			tvPayTip.setVisibility(View.VISIBLE);
		}

		
		for (int i = 0; i < size; i++) {
			PayMethod methodInfo = payMethodList.get(i);
			View payMethodItem = inflater.inflate(R.layout.order_pay_method_item, null);

			RelativeLayout ll = (RelativeLayout) payMethodItem.findViewById(R.id.pay_method_item_layout);
			ll.setTag(i);
			ll.setOnClickListener(this);
			ImageView selector = ((ImageView) payMethodItem.findViewById(R.id.selector));
			selectors.add(selector);
			// If several rows share the stored alias, the last one becomes mCurrentIndex.
			if (methodInfo.getPayAlias().equals(payMethodAlias)) {
				mCurrentIndex = i;
				selector.setImageResource(R.drawable.icon_check_selected);
			}
			
			ImageView payIconImg = (ImageView) payMethodItem.findViewById(R.id.payicon);
			methodInfo.getPayAlias();
			// The field is overwritten for every row. Unless the closing block restores a
			// selection, it ends up holding the last row's icon.
			payIcon = methodInfo.paymethodIcon;
			if(StringUtil.isEmpty(payIcon)){
				payIconImg.setBackgroundResource(R.drawable.pay_default);
			}else{
				HttpService.VOLLEY.startImageLoaderWithDefaultImg(payIconImg, payIcon, R.drawable.pay_default,R.drawable.pay_default);
			}
			
			ImageView imgRecommand = (ImageView) payMethodItem.findViewById(R.id.imgRecommand);
			// The badge appears only for the flag value "q".
			if (StringUtil.isNotEmpty(methodInfo.iconflag) && "q".equals(methodInfo.iconflag)) {
				imgRecommand.setBackgroundResource(R.drawable.icon_qianga);
				imgRecommand.setVisibility(View.VISIBLE);
			}
			
			String payName = methodInfo.getPayName();
			TextView tvPayName = (TextView) payMethodItem.findViewById(R.id.paymethod_text);
			tvPayName.setText(Html.fromHtml(payName));
			TextView tvPayDesc = (TextView) payMethodItem.findViewById(R.id.paymethod_desc_text);
			if (StringUtil.isNotEmpty(methodInfo.getPayDesc())) {
				tvPayDesc.setText(Html.fromHtml(methodInfo.getPayDesc()));
			} else {
				tvPayDesc.setVisibility(View.GONE);
				// Without a description, a name such as "A:B" shows A as the name and B as the
				// description. Any other number of parts, such as "A:B:C" or no colon at all,
				// keeps the full name and leaves the description hidden.
				String[] arr = payName.split(":");
				if (arr != null && arr.length == 2) {
					tvPayName.setText(Html.fromHtml(arr[0]));
					tvPayDesc.setText(arr[1]);
					tvPayDesc.setVisibility(View.VISIBLE);
				}
			}

			// 支付宝会员显示效果
			if(payMethodList.size()==1){
				ll.setBackgroundResource(R.drawable.table_whole_selector_1);
			}else{
				if(aliSize>0){
				// 表示有支付宝会员，按照支付宝单独显示的规则来显示
					if(methodInfo.isAliPayMethod()){
					// 阿里会员--->设置支付宝会员背景 
						if(aliSize==1){
							ll.setBackgroundResource(R.drawable.table_top_selector_1);
						}else{
							if(lastAliSize==0){
								ll.setBackgroundResource(R.drawable.table_top_selector_1);
							}else if(lastAliSize==aliSize-1){
								ll.setBackgroundResource(R.drawable.table_bottom_selector_1);
							}else{
								ll.setBackgroundResource(R.drawable.table_middle_selector_1);
							}
							lastAliSize++;
						}
						
					}else{
					// 其他支付方式--->设置其他支付方式背景
						if(otherSize==1){
							ll.setBackgroundResource(R.drawable.table_top_selector_1);
						}else{
							if(lastOtherSize==0){
								ll.setBackgroundResource(R.drawable.table_top_selector_1);
							}else if(lastOtherSize==otherSize-1){
								ll.setBackgroundResource(R.drawable.table_bottom_selector_1);
							}else{
								ll.setBackgroundResource(R.drawable.table_middle_selector_1);
							}
							lastOtherSize++;
						}
						
					}
				}else{
				//无任何支付宝会员
					if (i == 0) {
						ll.setBackgroundResource(R.drawable.table_top_selector_1);
					} else if (i == payMethodList.size() - 1) {
						ll.setBackgroundResource(R.drawable.table_bottom_selector_1);
					} else {
						ll.setBackgroundResource(R.drawable.table_middle_selector_1);
					}
				}
			}
			
			// Rows for which isAliPayMethod is true go to the Alipay section when one exists. All
			// other rows, and every row when aliSize is 0, go to the other-methods container.
			if(aliSize>0){
				if(methodInfo.isAliPayMethod()){
					payMethodLayout.addView(payMethodItem);
				}else{
					payMethodOtherLayout.addView(payMethodItem);
				}
			}else {
				payMethodOtherLayout.addView(payMethodItem);
			}

		}

		// Reloads alias, name and icon from the selected row, undoing the per-row overwrites of
		// payIcon made in the loop.
		if (mCurrentIndex != -1) {
			PayMethod methodInfo = payMethodList.get(mCurrentIndex);
			payMethodAlias = methodInfo.getPayAlias();
			payName = methodInfo.getPayName();
			payIcon = methodInfo.paymethodIcon;
			selectors.get(mCurrentIndex).setImageResource(R.drawable.icon_check_selected);
		}
		
		return true;
	}

	
	private void initContent() {
		// Rebuilds the rows through initAliContent.
		if(initAliContent()){
			return ;
		}
		payMethodLayout.removeAllViews();
		selectors = new ArrayList<ImageView>();
		int size = payMethodList.size();
		for (int i = 0; i < size; i++) {
			PayMethod methodInfo = payMethodList.get(i);
			View payMethodItem = inflater.inflate(R.layout.order_pay_method_item, null);

			RelativeLayout ll = (RelativeLayout) payMethodItem.findViewById(R.id.pay_method_item_layout);
			ll.setTag(i);
			ll.setOnClickListener(this);
			ImageView selector = ((ImageView) payMethodItem.findViewById(R.id.selector));
			selectors.add(selector);
			if (methodInfo.getPayAlias().equals(payMethodAlias)) {
				mCurrentIndex = i;
				selector.setImageResource(R.drawable.icon_check_selected);
			}
			
			ImageView payIconImg = (ImageView) payMethodItem.findViewById(R.id.payicon);
			methodInfo.getPayAlias();
			payIcon = methodInfo.paymethodIcon;
			if(StringUtil.isEmpty(payIcon)){
				payIconImg.setBackgroundResource(R.drawable.pay_default);
			}else{
				HttpService.VOLLEY.startImageLoaderWithDefaultImg(payIconImg, payIcon, R.drawable.pay_default,R.drawable.pay_default);
			}
			
			ImageView imgRecommand = (ImageView) payMethodItem.findViewById(R.id.imgRecommand);
			if (StringUtil.isNotEmpty(methodInfo.iconflag) && "q".equals(methodInfo.iconflag)) {
				imgRecommand.setBackgroundResource(R.drawable.icon_qianga);
				imgRecommand.setVisibility(View.VISIBLE);
			}
			
			String payName = methodInfo.getPayName();
			TextView tvPayName = (TextView) payMethodItem.findViewById(R.id.paymethod_text);
			tvPayName.setText(Html.fromHtml(payName));
			TextView tvPayDesc = (TextView) payMethodItem.findViewById(R.id.paymethod_desc_text);
			if (StringUtil.isNotEmpty(methodInfo.getPayDesc())) {
				tvPayDesc.setText(Html.fromHtml(methodInfo.getPayDesc()));
			} else {
				tvPayDesc.setVisibility(View.GONE);
				String[] arr = payName.split(":");
				if (arr != null && arr.length == 2) {
					tvPayName.setText(Html.fromHtml(arr[0]));
					tvPayDesc.setText(arr[1]);
					tvPayDesc.setVisibility(View.VISIBLE);
				}
			}

			if(payMethodList.size()==1){
				ll.setBackgroundResource(R.drawable.table_whole_selector_1);
			}else{
				if (i == 0) {
					ll.setBackgroundResource(R.drawable.table_top_selector_1);
				} else if (i == payMethodList.size() - 1) {
					ll.setBackgroundResource(R.drawable.table_bottom_selector_1);
				} else {
					ll.setBackgroundResource(R.drawable.table_middle_selector_1);
				}
			}
			payMethodLayout.addView(payMethodItem);

		}

		if (mCurrentIndex != -1) {
			PayMethod methodInfo = payMethodList.get(mCurrentIndex);
			payMethodAlias = methodInfo.getPayAlias();
			payName = methodInfo.getPayName();
			payIcon = methodInfo.paymethodIcon;
			selectors.get(mCurrentIndex).setImageResource(R.drawable.icon_check_selected);
		}
	}
	


	@Override
	public void onClick(View view) {
		// The lock is checked before the tag, so no tap changes the selection while locked.
		if(lockSelector){
			AppToast.ShowToast("已足够支付");
			return;
		}

		if (view.getId() == R.id.pay_method_item_layout) {
			// The tag is the row's position set during the build, so it indexes payMethodList and
			// selectors directly.
			Integer tag = (Integer) view.getTag();
			if (tag != null) {
				PayMethod methodInfo = payMethodList.get(tag);
				payMethodAlias = methodInfo.getPayAlias();
				payName = methodInfo.getPayName();
				payIcon = methodInfo.paymethodIcon;
				if (mCurrentIndex >= 0) {
					selectors.get(mCurrentIndex).setImageResource(R.drawable.icon_check_default);
				}
				selectors.get(tag).setImageResource(R.drawable.icon_check_selected);
				mCurrentIndex = tag;
				// Every accepted tap starts a payment, including a tap on the row that is already
				// checked.
				toPay(mCurrentIndex);
			}
		}
	}
	
	private void toPay(int index){
		// The icon string goes to startPay through getResByAlias, so startPay receives null when
		// the method has no icon.
		payActivity.startPay(payMethodAlias, getResByAlias(payMethodAlias,payIcon), payName, index);
	}


	/**
	 * The alias is not used. A non-empty icon is returned as is; otherwise the result is null.
	 */
	public static String getResByAlias(String alias, String icon) {
		String resId = null;
		if(StringUtil.isNotEmpty(icon)){
			return icon;
		}else{
			return resId ;
		}
	
	}
}
