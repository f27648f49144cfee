/*
 * Shows the codes available for one discount as a scrollable list, and applies the tapped code to
 * a trade through CashApi. setupDetail must run first: it stores the trade and discount ids,
 * re-inflates the layout and requests the code list. The list callback builds one row per code and
 * uses the row's position as both its tag and its map key. A tap sends that code's pass with the
 * position. The success callback then moves the highlight through freshLayout and reports the
 * parentIndex set by setIndex to IUseCodeListener. That listener also receives the loading show
 * and dismiss calls.
 */
package com.alteria.layout.pay;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.model.pay.SpCode;

import java.util.HashMap;
import java.util.List;

import unnamed.CashApi;
import unnamed.SpCodeListResult;
import unnamed.UseSpCodeResult;

public class PayCodeView extends ScrollView implements CashApi.GetSpCodeListener, CashApi.UseSpCodeListener, View.OnClickListener {

	private LayoutInflater inflater;
	private LinearLayout container;
	private TextView mTips;

	private List<SpCode> codes;

	private HashMap<Integer, View> itemMap;
	private HashMap<Integer, ImageView> iconMap;

	private IUseCodeListener mListener;

	/**
	 * Position of the highlighted row in codes, or -1 when none is highlighted; init resets it on
	 * each reload.
	 */
	private int mCurrentIndex = -1;
	private String tradeNo;
	/**
	 * Handed back unchanged through onUsed, so the owner can tell which of several of these views
	 * applied a code.
	 */
	private int parentIndex = 0;
	private String discountId;
	private Context context;
	
	public PayCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setIndex(int index) {
		this.parentIndex = index;
	}

	/**
	 * Removes earlier children before inflating, so repeated setupDetail calls replace the layout
	 * instead of stacking copies.
	 */
	private void init() {
		removeAllViews();
		mCurrentIndex = -1;
		inflater.inflate(R.layout.pay_code_layout, this);
		container = (LinearLayout) findViewById(R.id.code_container);
		mTips = (TextView) findViewById(R.id.code_tip);
	}

	public void setupDetail(String discountId, String tradeNo) {
		this.tradeNo = tradeNo;
		this.discountId = discountId;
		init();
		getSpCode(discountId);
	}

	private SpannableString getContent(){

		// Both spans start at the length of the prompt sentence and end after the appended link
		// text, so only the trailing link words are clickable and recolored.
		SpannableString ss = new SpannableString("您暂无参加该活动资格，请先前往【个人中心|我的活动码】绑定活动码。"+"立即前往绑定");
		ss.setSpan(getClickSpan(), 
				"您暂无参加该活动资格，请先前往【个人中心|我的活动码】绑定活动码。".length(), 
				"您暂无参加该活动资格，请先前往【个人中心|我的活动码】绑定活动码。".length()+"立即前往绑定".length(), 
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_color)),
				"您暂无参加该活动资格，请先前往【个人中心|我的活动码】绑定活动码。".length(), 
				"您暂无参加该活动资格，请先前往【个人中心|我的活动码】绑定活动码。".length()+"立即前往绑定".length(), 
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return ss;
	}
	
	private ClickableSpan getClickSpan(){
		return new ClickableSpan() {

			@Override
			public void onClick(View arg0) {
			}
		};
	}
	
	private void setupContent(List<SpCode> codes) {
		this.codes = codes;
		// A null list leaves the view untouched; an empty list only sets the tip text. Both maps
		// are recreated, so no row from an earlier load stays reachable.
		if (this.codes != null) {
			itemMap = new HashMap<Integer, View>();
			iconMap = new HashMap<Integer, ImageView>();
			if (this.codes.size() == 0) {
				mTips.setText(getContent());
			} else {
				container.removeAllViews();
				int i = 0;
				for (SpCode sp : this.codes) {
					View spView = inflater.inflate(R.layout.pay_code_item, null);

					TextView des = (TextView) spView.findViewById(R.id.code_des);
					TextView valid = (TextView) spView.findViewById(R.id.code_valid);
					ImageView icon = (ImageView) spView.findViewById(R.id.code_selector);

					// The key i equals the tag set below and the code's position in codes, which
					// lets useCode and freshLayout look up the same entry.
					itemMap.put(i, spView);
					iconMap.put(i, icon);

					des.setText(sp.remark);
					valid.setText("过期：" + sp.timeto);

					spView.setTag(i);
					spView.setOnClickListener(this);

					container.addView(spView);
					i++;
				}
			}	
		}
	}

	@Override
	public void onClick(View v) {
		int newIndex = (Integer) v.getTag();
		// Tapping the highlighted row sends nothing. For any other row the highlight only moves
		// once the success callback arrives.
		if (newIndex != mCurrentIndex) {
			useCode(newIndex);
		}
	}

	private void getSpCode(String discountId) {
		CashApi.getSpCodeList(discountId, "0", "100", this);
	}

	private void useCode(int index) {
		if (index >= 0 && index < codes.size()) {
			String pass = codes.get(index).pass;
			// The index goes to the request and comes back in onUseSpCodeSuccess, which ties the
			// result to its row.
			CashApi.useSpCode(tradeNo, pass, index, this);
		} else {
			AppToast.ShowToast("系统错误");
		}
	}

	/**
	 * Highlights newIndex first and then resets the previous row; for example, with mCurrentIndex
	 * 1 and newIndex 3, row 3 gets the selected drawables, row 1 the unselected ones, and
	 * mCurrentIndex becomes 3. A negative newIndex only resets the old row.
	 */
	public void freshLayout(int newIndex) {
		if (itemMap == null || iconMap == null || itemMap.size() < newIndex) {
			return;
		}

		if (newIndex >= 0) {
			itemMap.get(newIndex).setBackgroundResource(R.drawable.bkprint_select);
			iconMap.get(newIndex).setImageResource(R.drawable.print_select);
		}

		if (mCurrentIndex != -1) {
			itemMap.get(mCurrentIndex).setBackgroundResource(R.drawable.bkprint_unselect);
			iconMap.get(mCurrentIndex).setImageResource(R.drawable.print_unselect);
		}

		mCurrentIndex = newIndex;

	}

	public void setUserCodeListener(IUseCodeListener listener) {
		this.mListener = listener;
	}

	public interface IUseCodeListener {
		public void showLoading();

		public void dismissLoading();

		public void onUsed(int parentIndex);
	}

	@Override
	public void onGetSpCodeSuccess(SpCodeListResult res) {
		if (mListener != null) {
			mListener.dismissLoading();
		}
		setupContent(res.spCodes);
	}

	@Override
	public void onGetSpCodeFailed(String msg) {
		mTips.setText(msg);
	}

	@Override
	public void onGetSpCodeStart() {

	}

	@Override
	public void onUseSpCodeSuccess(UseSpCodeResult res, int index) {
		if (mListener != null) {
			mListener.dismissLoading();
		}
		// Loading is dismissed before the row is refreshed, and the owner is told only after the
		// highlight has moved.
		freshLayout(index);
		if (mListener != null) {
			mListener.onUsed(parentIndex);
		}
	}

	@Override
	public void onUseSpCodeFailed(String msg) {
		if (mListener != null) {
			mListener.dismissLoading();
		}
		AppToast.ShowToast(msg);
	}

	@Override
	public void onUseSpCodeStart() {
		if (mListener != null) {
			mListener.showLoading();
		}
	}
}
