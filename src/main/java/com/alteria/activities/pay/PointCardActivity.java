/*
 * Collects a point-card password for the order whose trade number comes in the launching intent,
 * asks PayApi to check it, and on success opens PointCardConfirmActivity with the returned card.
 * The button sends the trimmed input to checkPointCard, which validates it on the device before
 * the network call. When the confirm screen returns RESULT_OK with clearInput set, the typed
 * password is wiped.
 */
package com.alteria.activities.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.PinkActionBarActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.PointCard;

import unnamed.PointCardFeed;
import unnamed.PayApi;
import unnamed.StringUtil;

public class PointCardActivity extends PinkActionBarActivity {
	public static final String ORDER_TRADENO = "order_tradeno";
	private PinkActionBar mActionBar;
	private EditText mCardInput;
	private Button mNextStepBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, getStringExtra gives null, which replaces the empty default.
		mTradeNo = getIntent().getStringExtra(ORDER_TRADENO);
		
		initActionBar();
		mCardInput = (EditText)findViewById(R.id.text_card_num);
		mNextStepBtn = (Button)findViewById(R.id.btn_next_step);
		
		mNextStepBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String cardNum = mCardInput.getText().toString().trim();
				// Trimming turns input made only of spaces into an empty string, which the isEmpty
				// check then rejects.
				checkPointCard(mTradeNo, cardNum);
			}
		});
	}

	private void initActionBar() {
		mActionBar = getPinkActionBar();
		mActionBar.setTitle("点卡支付");
		mActionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			public void onActionBarClicked() {
				finish();
			}
		});
	}

	/**
	 * 点卡检查
	 * @param tradeNo
	 * @param cardPwd
	 */
	private String mTradeNo = "";
	/**
	 * Checks the trade number first and then the password, returning after a toast at the first
	 * failure; the remote check starts only when both pass, and its result comes back through
	 * cardCheckCallback.
	 */
	private void checkPointCard(String tradeNo, String cardPwd) {
		if (!StringUtil.isNotBlank(tradeNo)) {
			AppToast.ShowToast(this, "订单号为空");
			return;
		}
		
		if(TextUtils.isEmpty(cardPwd)){
			AppToast.ShowToast(this, "请输入正确的点卡密码");
			return;
		}
		
		PayApi.checkPointCard(tradeNo, cardPwd, cardCheckCallback);
	}

	private void goToPayConfirm(PointCard card) {
		Intent intent = new Intent(this, PointCardConfirmActivity.class);
		intent.putExtra(PointCardConfirmActivity.ORDER_TRADENO, mTradeNo);
		intent.putExtra(PointCardConfirmActivity.CARD_OBJ, card);
		// onActivityResult matches request code 1 to decide whether to clear the input.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// data is read only under RESULT_OK, which the confirm screen sets together with
			// clearInput=true after a card is cancelled.
			boolean needClear = data.getBooleanExtra("clearInput", false);
			if (needClear) {
				mCardInput.setText(null);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * The start event shows the loading dialog and both outcomes dismiss it; a null success result
	 * dismisses it without navigating.
	 */
	PayApi.CheckPointCardListener cardCheckCallback = new PayApi.CheckPointCardListener() {

		public void onCheckPointCardSuccess(PointCardFeed result) {
			dismissLoadingDialog();
			if (null != result) {
				goToPayConfirm(result.getPointCard());
			}
		}

		public void onCheckPointCardFailed(String msg) {
			dismissLoadingDialog();
			AppToast.ShowToast(msg);
		}

		public void onCheckPointCardStart() {
			showLoadingDialog("请稍等..");
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.activity_point_card;
	}
}
