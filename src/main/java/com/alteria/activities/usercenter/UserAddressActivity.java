/*
 * Lists the user's saved addresses and hands the chosen one back to the caller. Intent extras set
 * the mode: with "check" set it loads the express address list for dpid, otherwise the plain list,
 * and "address" marks the preselected row. AccountApi callbacks drive the loading view and fill
 * addressList, which the adapter holds by reference, so the list is cleared and refilled rather
 * than replaced. Adding or editing goes to UserAddressAddActivity with request code 1 and reloads
 * afterwards. Leaving by the bar or back key finishes with RESULT_OK, the current selection and
 * the count.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Address;
import com.alteria.views.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountApi;
import unnamed.AddressListAdapter;
import unnamed.StringUtil;

/**
 * 选择收货地址
 *
 */
public class UserAddressActivity extends SlidingClosableActivity implements
		AddressListAdapter.AddressActionListener, AccountApi.AddressListCallback, View.OnClickListener {

	/**
	 * Shared with AddressListAdapter and never reassigned, so the adapter always sees the refilled
	 * contents.
	 */
	private List<Address> addressList = new ArrayList<Address>();
	private PinkActionBar actionBar;
	private AddressListAdapter addressAdapter;
	private SwipeListView addressListView;
	private LinearLayout addButton;
	private boolean checkMode = false;
	/**
	 * Count returned as "remaincnt". It is set to the list size on each load, and to the adapter's
	 * count when the selection is cleared.
	 */
	private int remainCount = 0;
	private View footerView;
	private CommonLoadView loadView;
	public Address selectedAddress; 
	private String dpid;
	@Override
	protected int getContentView() {
		return R.layout.activity_member_address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadAddresses();
	}
	
	private void loadAddresses(){
		if(checkMode){
			AccountApi.loadExpressAddressList(dpid, this);
		}else {
			AccountApi.loadAddressList(this);
		}
	}

	private void initViews() {
		hideActionBar();
		checkMode = getIntent().getBooleanExtra("check", false);
		selectedAddress = (Address) getIntent().getSerializableExtra("address");
		dpid = getIntent().getStringExtra("dpid");
		actionBar = (PinkActionBar) findViewById(R.id.address_pink_actionbar);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				// A lone saved address is returned even when it was not explicitly picked.
				if (addressList.size() == 1) {
					selectedAddress = addressList.get(0);
				}
				onAddressSelected(selectedAddress, remainCount);
			}
		});
		actionBar.setTitle(getString(R.string.activity_contact_address));
		actionBar.setRightKeyVisible(View.GONE);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.address_button_add, null);
		addressListView = (SwipeListView) findViewById(R.id.address_listview);
		addButton = (LinearLayout) footerView
				.findViewById(R.id.address_ll_add);

		addButton.setOnClickListener(this);
		// The adapter gets the preselected id, or an empty string when no address or id was
		// passed.
		String selectedAddressId = (selectedAddress != null && StringUtil
				.isNotEmpty(selectedAddress.addressid)) ? selectedAddress.addressid
				: "";
		addressAdapter = new AddressListAdapter(addressList, this, this,
				checkMode, selectedAddressId);
		addressListView.addFooterView(footerView);
		addressListView.setAdapter(addressAdapter);
		// Retry from the loading view reruns the same mode-dependent request.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			
			@Override
			public void commonLoad() {
				loadAddresses();
				
			}
		});

	}

	@Override
	public void onAddressSelected(Address address, int addressCount) {
		Intent data = new Intent();
		data.putExtra("address", address);
		data.putExtra("remaincnt", addressCount);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onModifyAddress(Address address) {
		Intent intent = new Intent(this, UserAddressAddActivity.class);
		intent.putExtra("Address", address);
		// Same request code as adding, so onActivityResult reloads after either.
		startActivityForResult(intent, 1);
		addressListView.refresh();
	}

	@Override
	public void onSelectionCleared(int count) {
		// The selection is dropped but the adapter's count is kept, so the caller still learns how
		// many addresses remain.
		selectedAddress = null;
		remainCount = count;
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.address_ll_add:
			startActivityForResult(new Intent(this, UserAddressAddActivity.class), 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Address changedAddress = null;
				if (data != null){
					changedAddress = (Address) data
							.getSerializableExtra("address");
				}
				// When the edited address is the selected one (same addressid), the edited copy
				// replaces it, so the returned object carries the change.
				if (selectedAddress != null && changedAddress != null
						&& selectedAddress.addressid != null
						&& selectedAddress.addressid
								.equals(changedAddress.addressid)) {
					selectedAddress = changedAddress;
				}
				loadAddresses();
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same rule as the bar's back key: a single address becomes the selection before
			// returning.
			if (addressList.size() == 1) {
				selectedAddress = addressList.get(0);
			}
			onAddressSelected(selectedAddress, remainCount);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetAddressStart() {
		loadView.startLoad();
	}

	@Override
	public void onGetAddressFail() {
		loadView.loadFail();
	}

	@Override
	public void onGetAddressSuccess(List<Address> list) {
		// The loaded list is copied into the shared list, its size becomes remainCount, and then
		// the adapter and the swipe list are refreshed.
		loadView.loadSuccess();
		addressList.clear();
		addressList.addAll(list);
		remainCount = list.size();
		addressAdapter.notifyDataSetChanged();
		addressListView.refresh();
	}
}
