/*
 * Displays the wallet values passed in by the calling screen. The intent extras "wabi" and
 * "blance" are read in onCreate before initViews, which shows them with unit suffixes. The back
 * key closes the screen.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

/**
 * 用户的钱包信息
 */
public class UserWalletActivity extends SlidingClosableActivity {

	private TextView wabiText;
	private TextView balanceText;

	private PinkActionBar actionBar;
	private String wabiValue = null;
	private String balanceValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initViews, because initViews writes these fields into the
		// text views.
		wabiValue = getIntent().getStringExtra("wabi");
		balanceValue = getIntent().getStringExtra("blance");
		initViews();
	}

	private void initViews() {
	
		balanceText = (TextView) findViewById(R.id.tv_user_blance);
		actionBar = getPinkActionBar();
		actionBar.setTitle(R.string.my_price);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				UserWalletActivity.this.finish();
			}
		});
		wabiText = (TextView) findViewById(R.id.tv_user_wabi);
		// Each value is shown as received, followed by its unit character.
		wabiText.setText(wabiValue + "个");
		balanceText = (TextView) findViewById(R.id.tv_user_blance);
		balanceText.setText(balanceValue + "元");
		
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_wallet;
	}

}
