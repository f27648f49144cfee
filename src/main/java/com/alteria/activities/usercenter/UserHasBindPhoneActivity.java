/*
 * Shows the signed-in user's mobile number, masked, under a pink action bar whose left key closes
 * the screen and whose right key is hidden. The number is read from UserSession once, when the
 * views are built in onCreate, so it does not update while the screen stays open.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;

import unnamed.UserSession;
import unnamed.StringUtils;
import unnamed.ScreenUtils;

/**
 * @Description: 显示已绑定手机号的界面
 */
public class UserHasBindPhoneActivity extends SlidingClosableActivity{
	private PinkActionBar actionBar ;
	private TextView phoneNumView ;
	
	@Override
	protected int getContentView() {
		return R.layout.activity_member_has_bind_phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	/**
	 * The stock action bar is hidden so that only the layout's own PinkActionBar is visible.
	 */
	private void initViews(){
		hideActionBar();
		actionBar = (PinkActionBar)findViewById(R.id.has_bind_phone_pink_actionbar);
		actionBar.setTitle("手机号");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(ScreenUtils.dipToPx(this, 10.0F), 0, 0, 0);
		phoneNumView = (TextView)findViewById(R.id.has_bind_phone_tv_num);
		String phone=UserSession.getMobile();
		phoneNumView.setText(StringUtils.maskPhoneNumber(phone));
	}
	
}
