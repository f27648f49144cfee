/*
 * Adds a new delivery address or edits one passed in under the intent extra "Address", then saves
 * it through AccountApi. Province, city and county are picked in that order. Each row click asks
 * AccountApi for a list, and the callback shows a list dialog whose choice sets the matching code
 * field and clears the codes below it. The three code fields are the state that the pickers and
 * saveAddress share, and saveAddress does not send until each one is non-blank. On success the
 * screen closes with RESULT_OK, and it carries the rebuilt Address only when an existing one was
 * edited.
 */
package com.alteria.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.StrUtil;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Address;
import com.alteria.model.AddressCity;
import com.alteria.model.County;
import com.alteria.model.Province;
import com.alteria.views.MyDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountApi;
import unnamed.AddressDialogAdapter;
import unnamed.StringUtil;

/**
 * 用户地址 - 添加/编辑
 *
 */
public class UserAddressAddActivity extends SlidingClosableActivity implements View.OnClickListener {

	private PinkActionBar actionBar;
	private EditText nameEdit;
	private EditText mobileEdit;
	private TextView provinceText;
	private TextView cityText;
	private TextView countyText;
	private LinearLayout provinceLayout;
	private LinearLayout cityLayout;
	private LinearLayout countyLayout;
	private EditText addressEdit;
	private EditText postcodeEdit;
	private Button saveButton;

	/**
	 * Reused by all three pickers. Each show*Dialog call replaces them, and the item listeners
	 * dismiss whichever dialog this field holds at that moment.
	 */
	private MyDialog dialog;
	private ListView listView;
	private AddressDialogAdapter adapter;

	/**
	 * Non-null only in edit mode. Its addressid is sent on save and decides which result
	 * saveAddress returns.
	 */
	private Address address;

	/**
	 * Position of the current choice in the last loaded list, or -1 when the current code is not
	 * in it, as on a fresh form.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int countyIndex = -1;
	/**
	 * Region codes sent to the server; the text views only show the names. An empty string means
	 * that level must be picked again.
	 */
	private String provinceCode;
	private String cityCode;
	private String countyCode;

	@Override
	protected int getContentView() {
		return R.layout.activity_member_address_add;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		fillAddressFields();
	}

	private void initViews() {
		hideActionBar();
		actionBar = (PinkActionBar) findViewById(R.id.address_add_pink_actionbar);
		actionBar.setTitle("收货地址");
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});

		nameEdit = (EditText) findViewById(R.id.address_add_et_name);
		mobileEdit = (EditText) findViewById(R.id.address_add_et_num);
		provinceText = (TextView) findViewById(R.id.address_add_tv_province);
		cityText = (TextView) findViewById(R.id.address_add_tv_city);
		countyText = (TextView) findViewById(R.id.address_add_tv_county);
		addressEdit = (EditText) findViewById(R.id.address_add_et_address);
		postcodeEdit = (EditText) findViewById(R.id.address_add_et_postcode);
		saveButton = (Button) findViewById(R.id.address_add_bt_save);
		provinceLayout = (LinearLayout) findViewById(R.id.address_add_ll_province);
		cityLayout = (LinearLayout) findViewById(R.id.address_add_ll_city);
		countyLayout = (LinearLayout) findViewById(R.id.address_add_ll_county);

		saveButton.setOnClickListener(this);
		provinceLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		countyLayout.setOnClickListener(this);
	}

	/**
	 * Prefills every field from the passed Address and seeds the three codes. In edit mode this
	 * lets the pickers mark the stored choice, and saveAddress passes its blank checks without a
	 * new selection.
	 */
	private void fillAddressFields() {
		address = (Address) getIntent().getSerializableExtra("Address");
		if (address != null) {// 编辑状态
			nameEdit.setText(address.realname);
			mobileEdit.setText(address.mobile);
			addressEdit.setText(address.shortAddress);
			provinceText.setText(address.provincename);
			cityText.setText(address.cityname);
			countyText.setText(address.countyname);
			postcodeEdit.setText(address.postalcode);
			provinceCode = address.provincecode;
			cityCode = address.citycode;
			countyCode = address.countycode;
		}
	}

	/**
	 * Provinces have no precondition and can always be loaded. The loading dialog shown in onStart
	 * is dismissed on both failure and success.
	 */
	private void loadProvinces() {
		AccountApi.loadProvinces(new AccountApi.ProvinceListCallback() {
			@Override
			public void onStart() {
				showLoadingDialog("加载中...");
			}

			@Override
			public void onFailed(String msg) {
				dismissLoadingDialog();
				AppToast.ShowToast(msg);
			}

			@Override
			public void onProvincesLoaded(List<Province> provinces) {
				dismissLoadingDialog();
				showProvinceDialog(provinces);
			}
		});
	}

	private void showProvinceDialog(final List<Province> provinces) {
		// The list arrives through a callback, so the dialog is built only if the activity has not
		// finished in the meantime.
		if (!isFinished()) {
			final List<String> names = new ArrayList<String>();
			provinceIndex = -1;
			for (int i = 0; i < provinces.size(); i++) {
				names.add(provinces.get(i).provincename);
				// String.equals with a null provinceCode returns false, so when nothing is chosen
				// the index stays -1.
				if (provinces.get(i).provincecode.equals(provinceCode)) {
					provinceIndex = i;
				}
			}

			dialog = new MyDialog(this, R.layout.dialog_address);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			TextView title = (TextView) dialog.findViewById(R.id.address_dialog_title);
			title.setText("选择省份");
			listView = (ListView) dialog.findViewById(R.id.address_dialog_listview);
			adapter = new AddressDialogAdapter(names, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Tapping the province already chosen only closes the dialog and keeps the
					// city and county that belong to it.
					if (position == provinceIndex) {
						dialog.dismiss();
					} else {
						provinceText.setText(names.get(position));
						provinceCode = provinces.get(position).provincecode;
						// A different province makes the lower levels invalid. With provinceIndex
						// 3 and a tap on position 5, the city and county text and codes are
						// emptied. loadCities then asks for the new province, and saveAddress
						// stops at "请选择城市" until both are picked again.
						cityText.setText("");
						countyText.setText("");
						cityCode = "";
						countyCode = "";
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Cities depend on the province code. When none is chosen (null or empty), only a toast is
	 * shown and no request is made.
	 */
	private void loadCities() {
		if (StrUtil.isBlank(provinceCode)) {
			AppToast.ShowToast("请先选择省份！");
		} else {
			AccountApi.loadCities(provinceCode, new AccountApi.CityListCallback() {
				@Override
				public void onStart() {
					showLoadingDialog("加载中...");
				}

				@Override
				public void onFailed(String msg) {
					dismissLoadingDialog();
					AppToast.ShowToast(msg);
				}

				@Override
				public void onCitiesLoaded(List<AddressCity> cities) {
					dismissLoadingDialog();
					showCityDialog(cities);
				}
			});
		}
	}

	/**
	 * Same flow as the province picker, one level down. Re-picking the current city keeps the
	 * county; any other city clears only the county.
	 */
	protected void showCityDialog(final List<AddressCity> cities) {
		if (!isFinished()) {
			final List<String> names = new ArrayList<String>();
			cityIndex = -1;
			for (int i = 0; i < cities.size(); i++) {
				names.add(cities.get(i).cityname);
				if (cities.get(i).citycode.equals(cityCode)) {
					cityIndex = i;
				}
			}

			dialog = new MyDialog(this, R.layout.dialog_address);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			TextView title = (TextView) dialog.findViewById(R.id.address_dialog_title);
			title.setText("选择城市");
			listView = (ListView) dialog.findViewById(R.id.address_dialog_listview);
			adapter = new AddressDialogAdapter(names, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (position == cityIndex) {
						dialog.dismiss();
					} else {
						cityText.setText(names.get(position));
						cityCode = cities.get(position).citycode;
						countyText.setText("");
						countyCode = "";
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Requires a city code, and a new province choice resets that code to empty.
	 */
	private void loadCounties() {
		if (StrUtil.isBlank(cityCode)) {
			AppToast.ShowToast("请先选择城市！");
		} else {
			AccountApi.loadCounties(cityCode, new AccountApi.CountyListCallback() {
				@Override
				public void onStart() {
					showLoadingDialog("加载中...");
				}

				@Override
				public void onFailed(String msg) {
					dismissLoadingDialog();
					AppToast.ShowToast(msg);
				}

				@Override
				public void onCountiesLoaded(List<County> counties) {
					dismissLoadingDialog();
					showCountyDialog(counties);
				}
			});
		}
	}

	/**
	 * Last level, so a new choice clears nothing below it.
	 */
	protected void showCountyDialog(final List<County> counties) {
		if (!isFinished()) {
			final List<String> names = new ArrayList<String>();
			countyIndex = -1;
			for (int i = 0; i < counties.size(); i++) {
				names.add(counties.get(i).countyname);
				if (counties.get(i).countycode.equals(countyCode)) {
					countyIndex = i;
				}
			}

			dialog = new MyDialog(this, R.layout.dialog_address);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			TextView title = (TextView) dialog.findViewById(R.id.address_dialog_title);
			title.setText("选择区域");
			listView = (ListView) dialog.findViewById(R.id.address_dialog_listview);
			adapter = new AddressDialogAdapter(names, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (position == countyIndex) {
						dialog.dismiss();
					} else {
						countyText.setText(names.get(position));
						countyCode = counties.get(position).countycode;
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast. The
	 * request is sent only when all of them pass.
	 */
	private void saveAddress() {
		final String name = nameEdit.getText().toString().trim();
		final String mobile = mobileEdit.getText().toString().trim();
		final String detail = addressEdit.getText().toString().trim();
		final String postcode = postcodeEdit.getText().toString().trim();

		if (StrUtil.isBlank(name)) {
			AppToast.ShowToast("请输入姓名");
		} else if (name.length() > 15) {
			AppToast.ShowToast("输入姓名长度太长！");
		} else if (StrUtil.isBlank(mobile)) {
			AppToast.ShowToast("请输入手机号码");
		} else if (!StringUtil.isMobile(mobile)) {
			AppToast.ShowToast("手机号码格式不正确");
		} else if (StrUtil.isBlank(provinceCode)) {
			AppToast.ShowToast("请选择省份");
		} else if (StrUtil.isBlank(cityCode)) {
			AppToast.ShowToast("请选择城市");
		} else if (StrUtil.isBlank(countyCode)) {
			AppToast.ShowToast("请选择区域");
		} else if (StrUtil.isBlank(detail)) {
			AppToast.ShowToast("请输入收货地址");
		} else if (StringUtil.isNotEmpty(postcode) && (!StringUtil.isPostcode(postcode))) {
			AppToast.ShowToast("请输入正确的6位数字邮编");
		} else {
			String id;
			// An empty id marks a new address. In edit mode the stored addressid is sent so the
			// existing entry is saved.
			if (address == null) {
				id = "";
			} else {
				id = address.addressid;
			}
			final String addressId = id;

			// 发送请求
			AccountApi.saveAddress(id, cityCode, provinceCode, countyCode, detail, name, mobile, postcode,
					new AccountApi.SaveAddressCallback() {
						@Override
						public void onStart() {
							showLoadingDialog("保存中...");
						}

						@Override
						public void onSuccess() {
							dismissLoadingDialog();
							// Edit mode returns a new Address built from the form under the extra
							// "address". That key is lower case, unlike the "Address" key read on
							// start.
							if (StringUtil.isNotEmpty(addressId)) {
								Intent intent = new Intent();
								Address address = new Address();
								address.addressid = addressId;
								address.citycode = UserAddressAddActivity.this.cityCode;
								address.provincecode = UserAddressAddActivity.this.provinceCode;
								address.countycode = UserAddressAddActivity.this.countyCode;
								// The full address text is the three shown names followed by the
								// detail, with no separator: names A, B and C with detail "No. 1"
								// give "ABCNo. 1".
								address.address = provinceText.getText().toString() + cityText.getText().toString()
										+ countyText.getText().toString() + detail;
								address.realname = name;
								address.mobile = mobile;
								address.postalcode = postcode;
								intent.putExtra("address", address);
								setResult(RESULT_OK, intent);
							} else {
								// Add mode returns RESULT_OK with no data.
								setResult(RESULT_OK);
							}
							UserAddressAddActivity.this.finish();
						}

						@Override
						public void onFailed(String msg) {
							dismissLoadingDialog();
							AppToast.ShowToast(msg);
						}
					});
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the three picker rows and the save button are registered on this listener, in
		// initViews.
		switch (v.getId()) {
		case R.id.address_add_ll_province:
			loadProvinces();
			break;
		case R.id.address_add_ll_city:
			loadCities();
			break;
		case R.id.address_add_ll_county:
			loadCounties();
			break;
		case R.id.address_add_bt_save:
			saveAddress();
			break;
		default:
			break;
		}
	}
}
