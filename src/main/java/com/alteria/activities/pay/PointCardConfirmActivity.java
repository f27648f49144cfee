/*
 * Shows the amounts for a point card already checked against an order, then either uses the card
 * for payment or releases it. The trade number and PointCard both come from the launching intent;
 * renderUI fills the text views, and confirmPointCard branches on the card's due amount. Back,
 * home and the left action-bar key all go through cancelPrompt, while the right key cancels at
 * once. A successful cancel returns RESULT_OK with clearInput so the entry screen empties its
 * field.
 */
package com.alteria.activities.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.PinkActionBarActivity;
import com.alteria.activities.usercenter.OrderDetailActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.PointCard;
import com.alteria.views.popup.BaseDialog;
import com.alteria.views.popup.PopupUtils;

import unnamed.CancelPayCardFeed;
import unnamed.CashApi;
import unnamed.ConfirmPayFeed;
import unnamed.PayApi;

public class PointCardConfirmActivity extends PinkActionBarActivity {
	public static final String ORDER_TRADENO = "order_tradeno";
	public static final String CARD_OBJ = "card_obj";
	private String mTradeNo = "";
	private PinkActionBar mActionBar;

	private TextView mCardPointAmount;
	private TextView mOrderAmount;
	private TextView mDiscountAmount;
	private TextView mAlreadyPay;
	private Button mConfirmBtn;
	private PointCard mCard;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		mTradeNo = getIntent().getStringExtra(ORDER_TRADENO);
		// renderUI, confirmPointCard and cancel all use mCard without a null check, so this screen
		// needs the CARD_OBJ extra.
		mCard = (PointCard) getIntent().getSerializableExtra(CARD_OBJ);
		mCardPointAmount = (TextView)findViewById(R.id.tv_card_amount);
		mOrderAmount = (TextView)findViewById(R.id.tv_order_amount);
		mDiscountAmount = (TextView)findViewById(R.id.tv_discount_amount);
		mAlreadyPay = (TextView)findViewById(R.id.tv_already_pay);
		mConfirmBtn = (Button)findViewById(R.id.btn_confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmPointCard();
			}
		});
		renderUI(mCard);
	}


	private void initActionBar() {
		mActionBar = getPinkActionBar();
		mActionBar.setTitle("点卡支付");
		mActionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			public void onActionBarClicked() {
				cancelPrompt();
			}
		});

		mActionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.change_point_card, new PinkActionBar.IActionBarClickListener() {
			public void onActionBarClicked() {
				cancel();
			}
		});
	}


	private void renderUI(PointCard result) {
		// Each amount is turned into text by concatenation, so values appear exactly as the model
		// holds them; the last three are wrapped in the placeholder_rmb format.
		mCardPointAmount.setText(result.cardAmount+"");
		mOrderAmount.setText(getString(R.string.placeholder_rmb, result.totalAmount + ""));
		mDiscountAmount.setText(getString(R.string.placeholder_rmb, result.cardDiscountAmount + ""));
		mAlreadyPay.setText(getString(R.string.placeholder_rmb, result.due + ""));
	}
	
	
	private void confirmPointCard() {
		// A due of exactly the string "0" means the card covers the whole order, so payment is
		// confirmed directly; any other text sends the card to PayOrderActivity for the remainder.
		if (mCard.due.equals("0")) {
			PayApi.confirmPointCardPay(mTradeNo, payCallback);
		} else {
			Intent intent = new Intent(this, PayOrderActivity.class);
			intent.putExtra(CARD_OBJ, mCard);
			// 清除栈中支付页之上的页面
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Only code 0 together with status "success" leads to the order detail, and a nonzero code
	 * toasts result.error; a failure only dismisses the dialog, with no message.
	 */
	PayApi.ConfirmPayListener payCallback = new PayApi.ConfirmPayListener() {

		public void onConfirmPaySuccess(ConfirmPayFeed result) {
			dismissLoadingDialog();
			if (null != result) {
				if (result.code == 0) {
					if ("success".equals(result.status)) {
						toSuccess();
					}
				} else {
					AppToast.ShowToast(PointCardConfirmActivity.this, result.error);
				}
			}

		}

		public void onConfirmPayFailed(String msg) {
			dismissLoadingDialog();
		}

		@Override
		public void onConfirmPayStart() {
			showLoadingDialog("加载中...");
		}

	};
	
	
	/**
	 * Opens the order detail with from_pay set, then finishes this screen so it is removed from
	 * the back stack.
	 */
	private void toSuccess() {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("tradeNo", mTradeNo);
		intent.putExtra("from_pay", true);
		startActivity(intent);
		overridePendingTransition(R.anim.user_schedule_fade_in, R.anim.user_schedule_fade_out);
		finish();
	}
	
	private CashApi.CancelCardListener mICancelCardListener = new CashApi.CancelCardListener() {
		
		// The result and level are not read; any successful cancel tells the caller to clear the
		// entered password.
		public void onCancelCardSuccess(CancelPayCardFeed result, int level) {
			Intent intent = new Intent();
			intent.putExtra("clearInput", true);
			setResult(Activity.RESULT_OK, intent);
			 finish();
		}
		
		public void onCancelCardStart() {
		}
		
		public void onCancelCardFailed(String msg) {
			AppToast.ShowToast(PointCardConfirmActivity.this, msg);
		}
	};
	


	@Override
	protected int getContentView() {
		return R.layout.activity_point_card_confirm;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			cancelPrompt();
			break;
		default:
			break;
		}

		// Returns true for every item, so all menu selections are reported as handled here.
		return true;
	}

	@Override
	public void onBackPressed() {
		cancelPrompt();
	}

	/**
	 * Only the dialog's first button cancels the card; the second does nothing and leaves the user
	 * on this screen.
	 */
	private void cancelPrompt() {
		PopupUtils.showNoTitleDialog(this, R.string.cancel_point_card_use, new BaseDialog.OnButtonClickListener() {

			public void onClick(Object result) {
				cancel();
			}
		}, new BaseDialog.OnButtonClickListener() {
			
			public void onClick(Object result) {
			}
		});
	}

	private void cancel() {
		// Sends the card's discountid as text with the order's trade number; the 0 is passed
		// through as given.
		CashApi.cancelCard(mTradeNo, String.valueOf(mCard.discountid), 0, mICancelCardListener);
	}
}
