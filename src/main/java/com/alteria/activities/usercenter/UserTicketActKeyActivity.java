/*
 * Lets the user type a ticket or activity code and bind it, while a ViewPager shows three
 * fragments kept in step with a TabViewUser. Tab taps go through selectTab to move the pager, and
 * page changes update the hint text and the highlighted tab, so either side can drive the other.
 * Binding calls AccountApi.bindCard with this activity as the callback. onBindStart shows a
 * loading dialog, and onBindResult or onFailed dismisses it.
 */
package com.alteria.activities.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.views.TabViewUser;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AccountApi;
import unnamed.ActivityCodeFragment;
import unnamed.BaseFragment;
import unnamed.CouponExchangeFragment;
import unnamed.FragmentListPagerAdapter;
import unnamed.ScreenUtils;
import unnamed.StringUtils;
import unnamed.VoucherFragment;

/**
 * 
 * 包名： com.alteria.activities.usercenter
 * 
 */
public class UserTicketActKeyActivity extends SlidingClosableActivity implements AccountApi.BindCardCallback,
		ViewPager.OnPageChangeListener, TabViewUser.OnTabChangedListener {

	private PinkActionBar actionBar;
	private TabViewUser tabView;
	private ViewPager viewPager;
	private FragmentListPagerAdapter pagerAdapter;

	private Button bindButton;
	private EditText ticketInput;
	private TextView messageText;

	/**
	 * Page order is fixed: 0 voucher, 1 coupon exchange, 2 activity code. Index 1 is the page the
	 * message logic treats differently.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();

		actionBar = (PinkActionBar) findViewById(R.id.address_pink_actionbar);
		actionBar.setTitle("票券/活动码");
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setLeftKeyMargin(ScreenUtils.dp2px(this, 15), 0, 0, 0);
		actionBar.setRightKeyVisible(View.GONE);


		bindButton = (Button) findViewById(R.id.btn_bind);
		messageText = (TextView) findViewById(R.id.tv_msg);
		ticketInput = (EditText) findViewById(R.id.tv_ticket_actkey);
		// Asks for the soft keyboard so the user can type a code straight away.
		SoftInputUtil.requstShow(ticketInput);
		tabView = (TabViewUser) findViewById(R.id.user_tab);
		tabView.setTabChangedListener(this);
		viewPager = (ViewPager) findViewById(R.id.user_viewpager);
		fragments.addAll(Arrays.asList(new BaseFragment[] { new VoucherFragment(), new CouponExchangeFragment(),
				new ActivityCodeFragment() }));
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// A limit of 3 with three pages keeps every fragment alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(3);

		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindTicket();
			}
		});

		viewPager.setCurrentItem(0);
	}

	private void bindTicket() {
		String drawCode = ticketInput.getText().toString();
		// Empty input shows a tip and sends no request. Otherwise the text is passed exactly as
		// typed, with no trimming.
		if (StringUtils.isEmpty(drawCode)) {
			AppToast.ShowToast(getString(R.string.tip_activitycode_empty));
		} else {
			AccountApi.bindCard(drawCode, this);
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_ticket;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 1 gets msg_quan_more, and pages 0 and 2 get msg_quan_one. selectTab repeats the
		// same rule, so the text is right whichever side starts the change.
		if (position == 1) {
			messageText.setText(getResources().getString(R.string.msg_quan_more));
		} else {
			messageText.setText(getResources().getString(R.string.msg_quan_one));
		}
		tabView.toTag(position);
	}

	@Override
	public void onTabChanged(int tabPosition) {
		selectTab(tabPosition);
	}

	/**
	 * Setting the pager item with smooth scrolling fires onPageSelected when the page actually
	 * changes. That sets the same text again and moves the tab highlight.
	 */
	public void selectTab(int tabPosition) {
		if (tabPosition == 1) {
			messageText.setText(getResources().getString(R.string.msg_quan_more));
		} else {
			messageText.setText(getResources().getString(R.string.msg_quan_one));
		}
		viewPager.setCurrentItem(tabPosition, true);
	}

	@Override
	public void onBindResult(int index) {
		dismissLoadingDialog();
		selectTab(index);
		pagerAdapter.notifyDataSetChanged();
		AppToast.ShowToast("绑定成功");
	}

	@Override
	public void onFailed(String message) {
		dismissLoadingDialog();
		AppToast.ShowToast(message);
	}

	@Override
	public void onBindStart() {
		showLoadingDialog("正在绑定...");
	}

}
