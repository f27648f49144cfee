/*
 * Drives a multi-screen card payment flow inside one activity by switching the visibility of
 * several layouts: a welcome view, a bank list with debit and credit tabs, a new-card form, a
 * bound-card confirmation, an expired-card update form, an SMS verification form and a success
 * view. initViews wires every view and listener, then sends an initial request built from the
 * launching intent's extras. Listener objects constructed with this activity receive each
 * request's result. Each submit button builds a JSONObject from form fields plus bindInfo and
 * verifyInfo, and passes it to a request class with an action id. The back button and the hardware
 * back key both go through handleBack, while expiredCard, resending and the device seed times
 * carry state between steps.
 */
package com.gardatec.android.oneclickpay.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.oneclickpay.open.request.BaseRequest;
import com.gardatec.android.oneclickpay.open.request.BindRequest;
import com.gardatec.android.oneclickpay.open.request.GateRequest;
import com.gardatec.android.oneclickpay.open.request.PayRequest;
import com.gardatec.android.oneclickpay.open.request.VerifyRequest;
import com.gardatec.android.oneclickpay.open.util.CipherUtil;
import com.gardatec.android.oneclickpay.open.util.HashUtil;
import com.gardatec.android.oneclickpay.open.util.NetworkUtil;
import com.gardatec.android.oneclickpay.open.util.ResourceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that drives the one-click payment flow.
 */
public class PayActivity extends Activity implements View.OnClickListener {

	/** Tag for this activity. */
	static final String TAG = PayActivity.class.getSimpleName();

	private ImageButton backButton;
	private Button successReturnButton;
	private Button fillVerifyCodeButton;
	private Button fillBankNextButton;
	private Button confirmPayButton;
	private Button freepayProtocolButton;
	private Button expireSubmitButton;
	Button sendAgainVerifyButton;

	ListView debitBankList;
	ListView creditBankList;
	private FlowView bankListFlowView;

	private EditText trueNameEdit;
	private EditText mobilePhoneEdit;
	private EditText peopleIdEdit;
	private CheckBox agreeProtocolCheckBox;
	BankCardIdEditText cardNumberEdit;
	BankCardValidThruEditText cardExpireEdit;
	BankCardCvvEditText cardCvvEdit;
	BankCardValidThruEditText updateCardExpireEdit;
	private BankCardCvvEditText updateCardCvvEdit;
	private BankCardIdEditText verifyCardIdEdit;
	/**
	 * Starting value of a countdown; nothing in this class changes it.
	 */
	int countdownSeconds = 59;
	EditText verifyCodeEdit;
	Context context; 

	TabTitle debitTab;
	TabTitle creditTab;

	/**
	 * Display name of the chosen bank, set by applyBankInfo and used in the payment method line
	 * after a new-card submit; null until a bank is picked.
	 */
	String bankName=null;

	/**
	 * Read by every submit path, handleBack, updateExpireButton and showExpiredCard without a null
	 * check, so it must be assigned before any of those run; it supplies trans_seq, skey,
	 * bind_serial, needcvv and the keys named in sign_seq.
	 */
	JSONObject bindInfo;  // bind info
	/**
	 * Read without a null check by the verify-code submit and updateVerifyButton; card_verify
	 * equal to "1" makes the verification form demand a card number as well.
	 */
	JSONObject verifyInfo;  // verification info
	ArrayList debitBankData;
	ArrayList creditBankData;

	/**
	 * Both come from the intent extras and go into every request built here; applyBankInfo also
	 * replaces bankType when a bank is picked.
	 */
	String tokenId; // saved token id
	String bankType; // saved bank type
	private String bargainorId; // bargainor id
	private String userId; // user id
	/**
	 * Both come from the intent extras and are sent only in the initial request.
	 */
	private String timestamp; // different from bindInfo.timestamp
	private String sign; // different from bindInfo.sign

	/**
	 * Captured on the new-card submit, with validThru already reordered by reorderValidThru. Both
	 * are resent in the verify-code request when bindInfo's is_cftreguser is not "1".
	 */
	private String validThru; // valid through
	private String cvv2; // cvv2
	/**
	 * Filled by cacheDeviceSign. A non-empty deviceSeedTime2 switches the bound-card and
	 * expired-card submits to device_safe_type "1", with a device_sign built from it.
	 */
	private String deviceSeedTime; // device seed timestamp
	private String deviceSeedTime2; // second device seed timestamp

	TextView oldCardPriceText;
	TextView oldCardDescText;
	TextView newCardPriceText;
	TextView newCardDescText;
	TextView newCardPriceText2;
	TextView newCardDescText2;
	LinearLayout priceProductLayout;
	TextView bankInfoText;
	TextView verifyTipText;
	TextView verifyCardInfoText;
	TextView oldCardInfoText;
	private TextView expireInfoText;
	TextView timerText;

	TextView successProductDesc;
	private TextView successPayDesc;
	TextView successAmountDesc;

	RelativeLayout titleBarLayout;
	LinearLayout welcomeLayout;
	LinearLayout fillBankInfoLayout;
	ScrollView bindedPayLayout;
	ScrollView cardExpireLayout;
	ScrollView fillVerifyCodeLayout;
	ScrollView successLayout;
	LinearLayout bankListLayout;
	ScrollView newCardLayout;
	LinearLayout oldCardVerifyLayout;

	/**
	 * Each watcher instance is attached to every input of its form: cardWatcher to six new-card
	 * fields, expireWatcher to two update fields, verifyWatcher to two verification fields.
	 */
	private TextWatcher cardWatcher;  // bank form listener
	private TextWatcher expireWatcher;  // card expire listener
	private TextWatcher verifyWatcher;  // sms code listener
	/**
	 * Holds the dialog opened by showLoading so hideLoading can dismiss it; null when no dialog is
	 * tracked.
	 */
	private ProgressDialog2 loadingDialog;  // progress dialog
	protected Handler handler; // message handler

	/**
	 * Ends up true only after a resend click has replayed a submit, because each submit branch
	 * first resets it to false.
	 */
	boolean resending = false; // verification code resending flag
	/**
	 * True when the intent carried a non-empty bank_type; in that case the initial request
	 * includes bank_type.
	 */
	boolean hasBankType = false; // bank-specific payment flag
	/**
	 * Set only by showExpiredCard and never cleared in this class. Once true, it reroutes back
	 * navigation, resend and the verify-code request to the expired-card update values.
	 */
	boolean expiredCard = false; // expired card flag

	/**
	 * Hides the title bar before setContentView, because the platform rejects window features
	 * requested after the content is set. It then loads the layout by resource name and hands off
	 * to initViews, which also starts the first request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(ResourceUtil.getLayoutId(context, "com_gardatec_android_oneclickpay_open_pay"));
		initViews();// UI init
	}

	/**
	 * Shows a short toast centred on screen. Used for validation messages except the verify-code
	 * card check, which builds a long toast directly.
	 */
	private void showToast(String message) {
		Toast toastStart = Toast.makeText(PayActivity.this, message,
				Toast.LENGTH_SHORT);
		toastStart.setGravity(Gravity.CENTER, 0, 0);
		toastStart.show();
	}

	/**
	 * Moves the first two characters to the end, turning the form's month-year entry into
	 * year-month: "0527" becomes "2705". Null or strings under four characters return null. Longer
	 * input keeps every character, so "12345" becomes "34512".
	 */
	private String reorderValidThru(String validThru) {
		String validThru2 = null;
		if (validThru != null && validThru.length() >= 4) {
			StringBuilder builder = new StringBuilder();
			builder.append(validThru.substring(2));
			builder.append(validThru.substring(0, 2));
			validThru2 = builder.toString();
		}
		return validThru2;
	}

	/**
	 * Sends the initial request through GateRequest, with InitCallback as its listener.
	 */
	private void requestPayInfo(int actionId, JSONObject data) {
		GateRequest request = new GateRequest();
		request.setListener(new InitCallback(this));
		request.execute(this, actionId, data);
	}

	/**
	 * Looks up every view by resource name through ResourceUtil instead of generated ids, and
	 * attaches click, text, touch and focus listeners. It then reads the intent extras and, as its
	 * last step, sends the initial request once all views, watchers and the handler exist.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(ResourceUtil.getId(context,
				"tenpay_back_btn"));
		backButton.setOnClickListener(this);

		titleBarLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context,
				"tenpay_title_bar_layout"));
		welcomeLayout = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"tenpay_welcome_layout"));
		fillBankInfoLayout = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"tenpay_fill_bank_info_layout"));
		bindedPayLayout = (ScrollView) findViewById(ResourceUtil.getId(context,
				"tenpay_binded_pay_layout"));
		cardExpireLayout = (ScrollView) findViewById(ResourceUtil.getId(context,
				"tenpay_card_expire_layout"));
		fillVerifyCodeLayout = (ScrollView) findViewById(ResourceUtil.getId(context,
				"tenpay_fill_verify_code_layout"));
		successLayout = (ScrollView) findViewById(ResourceUtil.getId(context,
				"tenpay_success_layout"));

		bankListLayout = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"tenpay_bank_list_layout"));

		newCardPriceText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_new_card_price_txt"));
		newCardDescText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_new_card_desc_txt"));
		debitTab = (TabTitle) findViewById(ResourceUtil.getId(context,
				"tenpay_tab_debit_layout"));
		// Tab labels are set in code. The debit tab starts selected, matching page 0 of the flow
		// view that tab clicks scroll to.
		debitTab.setText("储蓄卡");
		debitTab.setSelected(true);
		debitTab.setOnClickListener(this);
		creditTab = (TabTitle) findViewById(ResourceUtil.getId(context,
				"tenpay_tab_credit_layout"));
		creditTab.setText("信用卡");
		creditTab.setOnClickListener(this);

		debitBankList = (ListView) findViewById(ResourceUtil.getId(context,
				"tenpay_select_debit_bank_list"));
		creditBankList = (ListView) findViewById(ResourceUtil.getId(context,
				"tenpay_select_credit_bank_list"));

		bankListFlowView = (FlowView) findViewById(ResourceUtil.getId(context,
				"tenpay_bank_list_flowview"));

		newCardLayout = (ScrollView) findViewById(ResourceUtil.getId(context,
				"tenpay_new_card_layout"));
		newCardPriceText2 = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_new_card_price_txt2"));
		newCardDescText2 = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_new_card_desc_txt2"));
		priceProductLayout = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"tenpay_price_product_layout"));
		bankInfoText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_bank_info_txt"));
		cardNumberEdit = (BankCardIdEditText) findViewById(ResourceUtil.getId(context,
				"tenpay_card_number_edt"));
		cardExpireEdit = (BankCardValidThruEditText) findViewById(ResourceUtil.getId(context,
				"tenpay_card_expire_edt"));
		cardCvvEdit = (BankCardCvvEditText) findViewById(ResourceUtil.getId(context,
				"tenpay_card_cvv_edt"));
		trueNameEdit = (EditText) findViewById(ResourceUtil.getId(context,
				"tenpay_true_name_edt"));
		mobilePhoneEdit = (EditText) findViewById(ResourceUtil.getId(context,
				"tenpay_mobile_phone_edt"));
		peopleIdEdit = (EditText) findViewById(ResourceUtil.getId(context,
				"tenpay_people_id_edt"));
		agreeProtocolCheckBox = (CheckBox) findViewById(ResourceUtil.getId(context,
				"tenpay_agree_protocol_chxbox"));
		freepayProtocolButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_freepay_protocol_btn"));
		freepayProtocolButton.setOnClickListener(this);
		fillBankNextButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_fill_bank_next_btn"));
		fillBankNextButton.setOnClickListener(this);

		oldCardPriceText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_old_card_price_txt"));
		oldCardDescText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_old_card_desc_txt"));
		oldCardInfoText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_old_card_info_txt"));
		confirmPayButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_confirm_pay_btn"));
		confirmPayButton.setOnClickListener(this);

		expireInfoText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_expire_info_txt"));
		updateCardExpireEdit = (BankCardValidThruEditText) findViewById(ResourceUtil
				.getId(context, "tenpay_update_card_expire_edt"));
		updateCardCvvEdit = (BankCardCvvEditText) findViewById(ResourceUtil.getId(
				context, "tenpay_update_card_cvv_edt"));
		expireSubmitButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_expire_submit_btn"));
		expireSubmitButton.setOnClickListener(this);

		oldCardVerifyLayout = (LinearLayout) findViewById(ResourceUtil.getId(context,
				"tenpay_old_card_with_bank_verify_layout"));
		timerText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_timer_txt"));
		verifyTipText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_verify_info_txt"));
		sendAgainVerifyButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_send_again_verify_btn"));
		sendAgainVerifyButton.setOnClickListener(this);
		verifyCardInfoText = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_verify_card_info_txt"));
		verifyCodeEdit = (EditText) findViewById(ResourceUtil.getId(context,
				"tenpay_verify_code_edt"));
		verifyCardIdEdit = (BankCardIdEditText) findViewById(ResourceUtil.getId(context,
				"tenpay_verify_card_id_edt"));
		fillVerifyCodeButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_fill_verify_code_btn"));
		fillVerifyCodeButton.setOnClickListener(this);

		successReturnButton = (Button) findViewById(ResourceUtil.getId(context,
				"tenpay_success_return_btn"));
		successProductDesc = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_success_product_desc"));
		successPayDesc = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_success_pay_desc"));
		successAmountDesc = (TextView) findViewById(ResourceUtil.getId(context,
				"tenpay_success_amount_desc"));
		successReturnButton.setOnClickListener(this);

		// A single watcher instance serves all six new-card inputs, so an edit in any of them
		// reaches the same handler.
		cardWatcher = new CardTextWatcher(this);
		expireWatcher = new ExpireTextWatcher(this);
		verifyWatcher = new VerifyTextWatcher(this);
		cardNumberEdit.addTextChangedListener(cardWatcher);
		cardExpireEdit.addTextChangedListener(cardWatcher);
		cardCvvEdit.addTextChangedListener(cardWatcher);
		trueNameEdit.addTextChangedListener(cardWatcher);
		mobilePhoneEdit.addTextChangedListener(cardWatcher);
		peopleIdEdit.addTextChangedListener(cardWatcher);

		updateCardExpireEdit.addTextChangedListener(expireWatcher);
		updateCardCvvEdit.addTextChangedListener(expireWatcher);

		verifyCodeEdit.addTextChangedListener(verifyWatcher);
		verifyCardIdEdit.addTextChangedListener(verifyWatcher);

		bankListFlowView.setFlowViewIndicator(new TabSwitcher(this));
		// Created on the main thread, so anything posted to it runs on the UI thread.
		handler = new Handler();

		cardNumberEdit.setOnTouchListener(new ScrollTouchListener(this));
		peopleIdEdit.setOnFocusChangeListener(new FocusScrollListener(this));
		updateCardExpireEdit.setOnTouchListener(new ExpireTouchListener(this));

		// A missing extra leaves its field null. Android's JSONObject drops a key whose value is
		// put as null, so that key is simply absent from the request.
		Intent intent = getIntent();
		if (intent != null) {
			tokenId = intent.getStringExtra("token_id");
			bankType = intent.getStringExtra("bank_type");
			bargainorId = intent.getStringExtra("bargainor_id");
			userId = intent.getStringExtra("user_id");
			timestamp = intent.getStringExtra("timestamp");
			sign = intent.getStringExtra("sign");
		}

		JSONObject data = new JSONObject();
		try {
			data.put("token_id", tokenId);
			// bank_type is sent only when non-empty, and hasBankType records that choice.
			if (bankType != null && bankType.length() != 0) {
				hasBankType = true;
				data.put("bank_type", bankType);
			} else {
				hasBankType = false;
			}
			data.put("bargainor_id", bargainorId);
			data.put("user_id", userId);
			data.put("timestamp", timestamp);
			data.put("sign", sign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPayInfo(0, data);
	}

	/**
	 * Checks the new-card form in a fixed order, stops at the first failure with a toast, and
	 * returns true only when every check passes. A card number under 13 digits fails. Expiry and
	 * CVV are checked only when their fields are shown. The expiry pattern takes month 01 to 12
	 * followed by a year whose first digit is 1 to 9, so "1226" passes while "1327" and "0505"
	 * fail. CVV needs at least three characters and the name two. The mobile number must be 1
	 * followed by ten digits, the ID must pass NetworkUtil.isValidIdCard, and the box must be
	 * ticked.
	 */
	private boolean validateBankForm() {
		boolean success = false;
		if (cardNumberEdit.getBankCardId().length() < 13) {
			showToast("请检查银行卡号是否输入正确！");
		} else if (cardExpireEdit.isShown()
				&& !NetworkUtil.matchRegex(
						cardExpireEdit.getText().toString().trim(),
						"0[1-9][1-9][0-9]$|1[0-2][1-9][0-9]$")) {
			showToast("请检查有效期是否输入正确！");
		} else if (cardCvvEdit.isShown()
				&& cardCvvEdit.getText().toString().trim().length() < 3) {
			showToast("请检查CVV是否输入正确！");
		} else if (trueNameEdit.getText().toString().trim().length() < 2) {
			showToast("请检查真实姓名是否输入正确！");
		} else if (!NetworkUtil.matchRegex(mobilePhoneEdit
				.getText().toString().trim(), "^1\\d{10}$")) {
			showToast("请检查手机号是否输入正确！");
		} else if (!NetworkUtil.isValidIdCard(peopleIdEdit.getText().toString().trim())) {
			showToast("请检查身份证号是否输入正确！");
		} else if (!agreeProtocolCheckBox.isChecked()) {
			showToast("请勾选同意银行卡快付协议！");
		} else {
			success = true;
		}
		return success;
	}

	/**
	 * Builds the device signature in three rounds of HashUtil.hash. Round one hashes uin, udid,
	 * the device model and bindInfo's timestamp. Round two hashes that result with the timestamp
	 * and deviceSeedTime2. Round three walks the pipe-separated sign_seq: for
	 * "bargainor_id|bank_type|trans_seq" it appends bargainorId, bankType and bindInfo's
	 * trans_seq, then hashes the raw sign_seq, those values and the round-two hash. It requires
	 * bindInfo, and any missing key contributes an empty string through optString.
	 */
	private String buildDeviceSign() {
		String uin = bindInfo.optString("uin");
		String udid = bindInfo.optString("udid");
		String timestamp = bindInfo.optString("timestamp");

		StringBuilder builder = new StringBuilder();
		builder.append(uin);
		builder.append(udid);
		builder.append(Build.MODEL);
		builder.append(timestamp);
		String md51 = HashUtil.hash(builder.toString());

		builder = new StringBuilder();
		builder.append(md51);
		builder.append(timestamp);
		builder.append(deviceSeedTime2);
		String deviceSign = HashUtil.hash(builder.toString());

		String signSeq = bindInfo.optString("sign_seq");
		String[] splited = signSeq.split("\\|");// sign_seq is pipe-separated
		int length = splited.length;

		builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			if ("bargainor_id".equals(splited[i])) {
				builder.append(bargainorId);
			} else if ("channel_id".equals(splited[i])) {
				// channel_id always contributes this fixed value instead of a bindInfo entry.
				builder.append("102");
			} else if ("bank_type".equals(splited[i])) {
				builder.append(bankType);
			} else {
				builder.append(bindInfo.optString(splited[i]));
			}
		}
		String deviceSign2 = HashUtil.hash(signSeq + builder.toString() + deviceSign);

		return deviceSign2;
	}

	/**
	 * Every view in the activity shares its window token, so the card number field serves for
	 * hiding the keyboard on any screen.
	 */
	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(cardNumberEdit.getWindowToken(), 0);
	}

	/**
	 * Creates a fresh non-cancelable dialog on each call, so back cannot dismiss it while a
	 * request runs; in this class only hideLoading closes it.
	 */
	void showLoading() {
		loadingDialog = new ProgressDialog2(this,
				ResourceUtil.getStyleId(context, "com_gardatec_android_dialog"));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/**
	 * Sends a PayRequest whose result goes to PayOrderCallback. Unlike requestPayCommit and
	 * requestVerifyCode, it does not show the loading dialog.
	 */
	void requestPayOrder(int actionId, JSONObject data) {
		BaseRequest request = new PayRequest();
		request.setListener(new PayOrderCallback(this));
		request.execute(this, actionId, data);
	}

	/**
	 * Shows a message dialog whose confirm action passes errno and message to PayFinishCallback;
	 * setCancelable(false) keeps back from skipping that callback.
	 */
	void showMessageDialog(String errno, String message) {
		CustomDialog dialog = new CustomDialog(this, ResourceUtil.getStyleId(context,
				"com_gardatec_android_dialog"));
		dialog.setTitleText("提示");
		dialog.setMessage(message);
		dialog.setConfirmCallback(new PayFinishCallback(this, errno, message));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Keeps two device seed timestamps per user in a cache file named by the hash of userId,
	 * stored as hex of data encrypted with the pubExp key. The file is read and decrypted first.
	 * An empty file, an empty pubExp, or any decrypt or parse failure yields an empty object.
	 * Action "0" clears both seed fields and deletes the file. Actions "1" to "3" either load the
	 * pair, when timestamp2 is empty, or encrypt and store the given pair. Empty userId or action
	 * does nothing.
	 */
	void cacheDeviceSign(String userId, String action, String pubExp,
			String timestamp1, String timestamp2) {
		if (userId != null && action != null && userId.length() != 0
				&& action.length() != 0) {
			String cachePath = getCacheDir().getAbsolutePath() + "/";
			String cacheName = HashUtil.hash(userId);
			String cacheSet = NetworkUtil.readFile(cachePath, cacheName);
			JSONObject cacheJson = null;
			if (cacheSet == null || cacheSet.length() == 0) {
				cacheJson = new JSONObject();
			} else {
				if (pubExp != null && pubExp.length() > 0) {
					try {
						byte[] newSeal = CipherUtil.decrypt(NetworkUtil.hexToBytes(cacheSet),
								NetworkUtil.hexToBytes(pubExp));
						String deviceSeal = new String(newSeal);
						cacheJson = deviceSeal == null ? null : new JSONObject(
								deviceSeal);
					} catch (Exception e) {
						e.printStackTrace();
						cacheJson = new JSONObject();
					}
				} else {
					cacheJson = new JSONObject();
				}
			}

			// Any other action value leaves both fields and the file untouched.
			if ("0".equals(action)) {
				deviceSeedTime = null;
				deviceSeedTime2 = null;
				NetworkUtil.deleteFile(cachePath + cacheName);
			} else if ("1".equals(action) || "2".equals(action)
					|| "3".equals(action)) {
				if (timestamp2 == null || timestamp2.length() == 0) {
					deviceSeedTime = cacheJson.optString("timestamp1");
					// Example: a cached timestamp1 of "A" with argument "A" restores the cached
					// timestamp2. Argument "B" nulls deviceSeedTime2 and deletes the file, so the
					// old seed is not paired with a new timestamp1.
					if (timestamp1 != null && timestamp1.equals(deviceSeedTime)) {
						deviceSeedTime2 = cacheJson.optString("timestamp2");
					} else {
						deviceSeedTime2 = null;
						NetworkUtil.deleteFile(cachePath + cacheName);
					}
				} else {
					// Without a pubExp nothing is written, and any older file stays in place.
					if (pubExp != null && pubExp.length() > 0) {
						try {
							byte[] exponent = NetworkUtil.hexToBytes(pubExp);
							cacheJson.put("timestamp1", timestamp1);
							cacheJson.put("timestamp2", timestamp2);
							NetworkUtil.writeFile(cachePath, cacheName, NetworkUtil.bytesToHex(
									CipherUtil.encrypt(cacheJson.toString().getBytes(), exponent)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Handles a bank choice. Picking a bank whose code differs from the stored bankType clears the
	 * card number, CVV and expiry, while picking the same code again keeps them. It then switches
	 * from the list to the card form, shows CVV and expiry only when needcvv or needthru is "1",
	 * and focuses the card field. A null cardInfo does nothing.
	 */
	void applyBankInfo(JSONObject cardInfo) {
		if (cardInfo != null) {
			String bankType2 = cardInfo.optString("code");
			if (!bankType2.equals(bankType)) {
				cardNumberEdit.setText("");
				cardCvvEdit.setText("");
				cardExpireEdit.setText("");
			}
			bankType = bankType2;
			bankListLayout.setVisibility(View.GONE);
			newCardLayout.setVisibility(View.VISIBLE);
			bankName = cardInfo.optString("name");
			bankInfoText.setText(bankName + "卡信息");
			if ("1".equals(cardInfo.optString("needcvv"))) {
				cardCvvEdit.setVisibility(View.VISIBLE);
			} else {
				cardCvvEdit.setVisibility(View.GONE);
			}
			if ("1".equals(cardInfo.optString("needthru"))) {
				cardExpireEdit.setVisibility(View.VISIBLE);
			} else {
				cardExpireEdit.setVisibility(View.GONE);
			}
			// toggleSoftInput flips the keyboard's current state, so it opens the keyboard only if
			// it was closed.
			cardNumberEdit.requestFocus();
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
					0, 0);
		}
	}

	/**
	 * Replaces the server message with a fixed local text for exactly three error codes, the same
	 * set handlePayError treats as terminal. Any other code returns the message unchanged, null
	 * included.
	 */
	String remapErrorMessage(String errno, String message) {
		String mapped = message;
		if ("66210007".equals(errno)) {
			mapped = "付款安全期已过，请重新支付。";
		} else if ("28010081".equals(errno)) {
			mapped = "交易安全期已过，请重新支付。";
		} else if ("57604006".equals(errno)) {
			mapped = "安全期内未完成付款，请重新支付。";
		}
		return mapped;
	}

	/**
	 * Does nothing when no dialog is tracked. Clearing the field lets the next showLoading start
	 * fresh.
	 */
	void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Sends a BindRequest with SmsCodePayCallbackListener, then shows the loading dialog. Action 0
	 * is used by the new-card form; action 1 by the bound-card and expired-card submits.
	 */
	void requestPayCommit(int actionId, JSONObject data) {
		BindRequest request = new BindRequest();
		request.setListener(new SmsCodePayCallbackListener(this));
		request.execute(this, actionId, data);
		showLoading();
	}

	/**
	 * Makes the new-card next button clickable only when the card number, name, mobile and ID are
	 * non-blank, along with expiry and CVV if shown; hidden fields count as filled. It uses
	 * setClickable and a background color, not setEnabled, and checks only emptiness, leaving
	 * format checks to validateBankForm.
	 */
	void updateConfirmButton() {
		boolean notEmpty = false;
		if (cardNumberEdit.getText().toString().trim().length() != 0) {
			notEmpty = true;
		}
		if (cardExpireEdit.isShown()
				&& cardExpireEdit.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (cardCvvEdit.isShown()
				&& cardCvvEdit.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (trueNameEdit
				.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (mobilePhoneEdit
				.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (peopleIdEdit.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (notEmpty) {
			fillBankNextButton.setClickable(true);
			fillBankNextButton.setBackgroundColor(0xffef7c2f);
		} else {
			fillBankNextButton.setClickable(false);
			fillBankNextButton.setBackgroundColor(0xffc4cacb);
		}
	}

	/**
	 * Sends a VerifyRequest with PasswordPayCallbackListener and shows the loading dialog; called
	 * by the verify-code submit with action 0.
	 */
	void requestVerifyCode(int actionId, JSONObject data) {
		VerifyRequest request = new VerifyRequest();
		request.setListener(new PasswordPayCallbackListener(this));
		request.execute(this, actionId, data);
		showLoading();
	}

	/**
	 * For the three codes also mapped in remapErrorMessage, closes the activity and reports errno
	 * and message to the shared payListener. Does nothing for any other code.
	 */
	void handlePayError(String errno, String message) {
		if ("66210007".equals(errno) || "28010081".equals(errno)
				|| "57604006".equals(errno)) {
			finish();
			Tenpay.payListener.onPayCallback(errno, message);
		}
	}

	/**
	 * Requires verifyInfo to be set. The verify button becomes clickable when a code is entered
	 * and, if card_verify is "1", the card field is also non-blank.
	 */
	void updateVerifyButton() {
		boolean notEmpty = false;
		if (verifyCodeEdit.getText().toString().trim().length() != 0) {
			notEmpty = true;
		}
		if ("1".equals(verifyInfo.optString("card_verify"))
				&& verifyCardIdEdit.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (notEmpty) {
			fillVerifyCodeButton.setClickable(true);
			fillVerifyCodeButton.setBackgroundColor(0xffef7c2f);
		} else {
			fillVerifyCodeButton.setClickable(false);
			fillVerifyCodeButton.setBackgroundColor(0xffc4cacb);
		}
	}

	/**
	 * Requires bindInfo. Enables the expired-card submit once an expiry is typed and, if needcvv
	 * is "1", a CVV too. Only emptiness is checked here; the format is validated on click.
	 */
	void updateExpireButton() {
		boolean notEmpty = false;
		if (updateCardExpireEdit.getText().toString().trim().length() != 0) {
			notEmpty = true;
		}
		if ("1".equals(bindInfo.optString("needcvv"))
				&& updateCardCvvEdit.getText().toString().trim().length() == 0) {
			notEmpty = false;
		}
		if (notEmpty) {
			expireSubmitButton.setClickable(true);
			expireSubmitButton.setBackgroundColor(0xffef7c2f);
		} else {
			expireSubmitButton.setClickable(false);
			expireSubmitButton.setBackgroundColor(0xffc4cacb);
		}
	}

	/**
	 * Asks before abandoning: confirm runs AbandonPayCallback and cancel runs a callback that does
	 * nothing.
	 */
	void confirmExit() {
		CustomDialog dialog = new CustomDialog(this, ResourceUtil.getStyleId(context,
				"com_gardatec_android_dialog"));
		dialog.setTitleText("提示");
		dialog.setMessage("确定放弃本次支付？");
		dialog.setConfirmCallback(new AbandonPayCallback(this));
		dialog.setCancelCallback(new NoOpCancelCallback(this));
		dialog.show();
	}

	/**
	 * Steps back one screen, and the first visible layout in this order decides what happens. From
	 * the success view it reports code "0" and closes. From verification it returns to the screen
	 * that sent the code, and from the expired-card form to the bound-card view. From the card
	 * form without a price section it returns to the bank list. Otherwise it asks whether to quit.
	 */
	void handleBack() {
		if (welcomeLayout.isShown()) {
			// back is ignored while the welcome screen is shown
		} else if (successLayout.isShown()) { // success view
			finish();
			Tenpay.payListener.onPayCallback("0", "支付成功");
		} else if (fillVerifyCodeLayout.isShown()) { // verification view
			fillVerifyCodeLayout.setVisibility(View.GONE);
			if (expiredCard) {
				cardExpireLayout.setVisibility(View.VISIBLE);
			} else {
				String freeStatus = bindInfo.optString("freepay_status");
				String bindSerial = bindInfo.optString("bind_serial");
				// This is the same test the resend button uses: freepay_status "1" with a
				// non-empty bind_serial restores the bound-card view, anything else the new-card
				// form.
				if (!"1".equals(freeStatus) || bindSerial.length() == 0) {
					fillBankInfoLayout.setVisibility(View.VISIBLE);
				} else {
					bindedPayLayout.setVisibility(View.VISIBLE);
					hideKeyboard();
				}
			}
		} else if (cardExpireLayout.isShown()) {
			cardExpireLayout.setVisibility(View.GONE);
			bindedPayLayout.setVisibility(View.VISIBLE);
			hideKeyboard();
		} else if (!fillBankInfoLayout.isShown() || !newCardLayout.isShown()
				|| priceProductLayout.isShown()) {
			// Runs when the new-card form or card layout is hidden, or the price/product section
			// shows. Otherwise back returns from the card form to the bank list.
			confirmExit();
		} else {
			bankListLayout.setVisibility(View.VISIBLE);
			newCardLayout.setVisibility(View.GONE);
			hideKeyboard();
		}
	}

	/**
	 * Switches to the expired-card update view and sets expiredCard, which changes later back
	 * navigation, resend and the verify request. CVV input appears only when needcvv is "1". The
	 * message is built from bindInfo's bank_name and card_tail; a tail of 1234 shows as
	 * "(****1234)".
	 */
	void showExpiredCard() {
		expiredCard = true;
		cardExpireLayout.setVisibility(View.VISIBLE);
		fillBankInfoLayout.setVisibility(View.GONE);
		bindedPayLayout.setVisibility(View.GONE);
		fillVerifyCodeLayout.setVisibility(View.GONE);
		if ("1".equals(bindInfo.optString("needcvv"))) {
			updateCardCvvEdit.setVisibility(View.VISIBLE);
		} else {
			updateCardCvvEdit.setVisibility(View.GONE);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("您的");
		builder.append(bindInfo.optString("bank_name"));
		builder.append("(****");
		builder.append(bindInfo.optString("card_tail"));
		builder.append(")有效期已过，如果新卡已生效，请更新卡信息后再使用");
		expireInfoText.setText(builder);
		updateCardExpireEdit.requestFocus();
	}

	/**
	 * Dispatches on view ids looked up by resource name on each click. In the submit branches, the
	 * order of puts matters because a later put of the same key replaces the earlier one.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == ResourceUtil.getId(context, "tenpay_back_btn")) {
			handleBack();
		} else if(view.getId() == ResourceUtil.getId(context,
				"tenpay_fill_bank_next_btn")) {
			if (validateBankForm()) {
				// Cleared on every fresh submit; the resend branch sets it again after replaying
				// the click.
				resending = false;
				JSONObject commit = new JSONObject();
				try {
					commit.put("trans_seq", bindInfo.opt("trans_seq"));
					commit.put("skey", bindInfo.optString("skey"));
					commit.put("token_id", tokenId);
					commit.put("bank_type", bankType);
					commit.put("bank_card_id", cardNumberEdit.getBankCardId());
					commit.put("true_name",
							trueNameEdit.getText().toString().trim());
					commit.put("identify_card",
							peopleIdEdit.getText().toString().trim());
					// Stores the reordered expiry and the CVV in fields so the verify-code request
					// can resend them. A hidden, empty expiry field gives an empty string, which
					// reorderValidThru turns into null, so valid_thru is left out.
					validThru = cardExpireEdit.getText().toString().trim();
					validThru = reorderValidThru(validThru);
					commit.put("valid_thru", validThru);
					cvv2 = cardCvvEdit.getText().toString().trim();
					commit.put("cvv2", cvv2);
					commit.put("mobile", mobilePhoneEdit
							.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String bankType2 = bankName;
				String cardId = cardNumberEdit.getBankCardId();
				// validateBankForm has already required at least 13 characters, so taking the last
				// four for the payment description stays in range.
				String cardTail = cardId.substring(cardId.length() - 4,
						cardId.length());
				successPayDesc.setText("支付方式： " + bankType2 + " (****"
						+ cardTail + ")");
				requestPayCommit(0, commit);
			}
		} else if(view.getId() == ResourceUtil.getId(context,
				"tenpay_confirm_pay_btn")) {
			resending = false;
			JSONObject commit = new JSONObject();
			try {
				commit.put("trans_seq", bindInfo.opt("trans_seq"));
				commit.put("skey", bindInfo.optString("skey"));
				commit.put("token_id", tokenId);
				commit.put("bank_type", bankType);
				commit.put("bind_serial", bindInfo.opt("bind_serial"));
				// Device-signed mode needs a non-empty seed time, and adds the signature,
				// bindInfo's timestamp and deviceSeedTime.
				if (deviceSeedTime2 != null && deviceSeedTime2.length() > 0) {
					commit.put("device_sign", buildDeviceSign());
					commit.put("timestamp", bindInfo.opt("timestamp"));
					commit.put("device_seed_time", deviceSeedTime);
					commit.put("device_safe_type", "1");
				} else {
					commit.put("device_safe_type", "0");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String bankType2 = bindInfo.optString("bank_name");
			String cardTail = bindInfo.optString("card_tail");
			successPayDesc.setText("支付方式： " + bankType2 + " (****" + cardTail
					+ ")");
			// Action 1, sending bind_serial instead of any card details from the form.
			requestPayCommit(1, commit);
		} else if(view.getId() == ResourceUtil.getId(context,
				"tenpay_expire_submit_btn")) {
			// This local shadows the validThru field, so the field keeps the value captured on the
			// new-card form.
			String validThru = updateCardExpireEdit.getText().toString().trim();
			if (!NetworkUtil.matchRegex(validThru, "0[1-9][1-9][0-9]$|1[0-2][1-9][0-9]$")) {
				showToast("请检查有效期是否输入正确！");
			} else if (updateCardCvvEdit.isShown()
					&& updateCardCvvEdit.getText().toString().trim().length() < 3) {
				showToast("请检查CVV是否输入正确！");
			} else {
				resending = false;
				JSONObject commit = new JSONObject();
				try {
					commit.put("trans_seq", bindInfo.opt("trans_seq"));
					commit.put("skey", bindInfo.optString("skey"));
					commit.put("token_id", tokenId);
					commit.put("bank_type", bankType);
					commit.put("bind_serial", bindInfo.opt("bind_serial"));
					if (deviceSeedTime2 != null && deviceSeedTime2.length() > 0) {
						commit.put("device_sign", buildDeviceSign());
						commit.put("timestamp", bindInfo.opt("timestamp"));
						commit.put("device_seed_time", deviceSeedTime);
						commit.put("device_safe_type", "1");
					} else {
						commit.put("device_safe_type", "0");
					}
					// Same fields as the bound-card commit, plus reset_flag and the new expiry
					// reordered to year-month: "0527" is sent as "2705". cvv2 is added only when
					// needcvv is "1".
					commit.put("reset_flag", "1");
					validThru = reorderValidThru(validThru);
					commit.put("valid_thru", validThru);
					if ("1".equals(bindInfo.optString("needcvv"))) {
						commit.put("cvv2", updateCardCvvEdit.getText().toString().trim());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestPayCommit(1, commit);
			}
		} else if(view.getId() == ResourceUtil.getId(context,
				"tenpay_fill_verify_code_btn")) {
			// A card number is demanded only when card_verify is "1", with the same 13-character
			// minimum as the new-card form.
			String cardVerify = verifyInfo.optString("card_verify");
			if ("1".equals(cardVerify)
					&& verifyCardIdEdit.getBankCardId().length() < 13) {
				Toast.makeText(this, "请检查银行卡号是否输入正确！",
						Toast.LENGTH_LONG).show();
			} else {
				JSONObject commit = new JSONObject();
				try {
					commit.put("trans_seq", bindInfo.opt("trans_seq"));
					commit.put("skey", bindInfo.optString("skey"));
					commit.put("business_type",
							verifyInfo.optString("business_type"));
					String cardInfoToken = verifyInfo
							.optString("card_info_token");
					// Later puts override earlier ones. For a non-registered user the new-card
					// number and details are sent. When card_verify is "1", the number typed on
					// this screen replaces that number, and when expiredCard is set, the updated
					// expiry and CVV replace the stored ones.
					if (cardInfoToken != null && cardInfoToken.length() > 0) {
						commit.put("card_info_token", cardInfoToken);
						commit.put("true_name", trueNameEdit.getText()
								.toString().trim());
						commit.put("identify_card", peopleIdEdit.getText()
								.toString().trim());
					}
					if (!"1".equals(bindInfo.optString("is_cftreguser"))) {
						commit.put("bank_card_id", cardNumberEdit
								.getBankCardId());
						commit.put("true_name", trueNameEdit.getText()
								.toString().trim());
						commit.put("identify_card", peopleIdEdit.getText()
								.toString().trim());
						if (validThru != null) {
							commit.put("valid_thru", validThru);
						}
						if (cvv2 != null) {
							commit.put("cvv2", cvv2);
						}
					}
					if ("1".equals(cardVerify)) {
						commit.put("bank_card_id", verifyCardIdEdit
								.getBankCardId());
					}
					if (expiredCard) {
						commit.put("valid_thru", reorderValidThru(
								updateCardExpireEdit.getText().toString().trim()));
						if ("1".equals(bindInfo.optString("needcvv"))) {
							commit.put("cvv2", updateCardCvvEdit.getText().toString().trim());
						}
					}
					commit.put("token_id", tokenId);
					commit.put("bank_type", bankType);
					commit.put("token", verifyInfo.optString("token"));
					commit.put("verify_code", verifyCodeEdit.getText()
							.toString().trim());
					commit.put("transaction_id", verifyInfo
							.optString("transaction_id"));
					commit.put("mobile", verifyInfo.optString("mobile"));
					commit.put("auth_params", verifyInfo
							.optString("auth_params"));
					commit.put("exten_params", verifyInfo
							.optString("exten_params"));
					commit.put("auth_res_text", verifyInfo
							.optString("auth_res_text"));
					// Unlike the submit branches, this tests only for null and sends the seed time
					// without any device_sign.
					if (deviceSeedTime2 != null) {
						commit.put("device_safe_type", "1");
						commit.put("device_seed_time", deviceSeedTime);
					} else {
						commit.put("device_safe_type", "0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				requestVerifyCode(0, commit);
			}
		} else if(view.getId() == ResourceUtil.getId(context,
				"tenpay_send_again_verify_btn")) {
			// Replays the submit that produced the code, choosing the screen the same way
			// handleBack does. performClick runs onClick synchronously and that branch resets
			// resending to false, so resending must be set afterwards.
			if (expiredCard) {
				expireSubmitButton.performClick();
			} else {
				String freeStatus = bindInfo.optString("freepay_status");
				String bindSerial = bindInfo.optString("bind_serial");
				if (!"1".equals(freeStatus) || bindSerial.length() == 0) {
					fillBankNextButton.performClick();
				} else {
					confirmPayButton.performClick();
				}
			}
			resending = true;
			// The resend button is made unclickable and greyed; nothing in this class makes it
			// clickable again.
			sendAgainVerifyButton.setClickable(false);
			sendAgainVerifyButton.setTextColor(0xffa0a0a0);
		} else if(view.getId() == ResourceUtil.getId(context,
				"tenpay_success_return_btn")) {
			// Reports code "0" to the shared payListener and closes, the same as back on the
			// success screen.
			finish();
			Tenpay.payListener.onPayCallback("0", "支付成功");
		} else if (view.getId() == ResourceUtil.getId(context,
				"tenpay_freepay_protocol_btn")) {
			Intent intent = new Intent();
			intent.setClass(context, ProtocolActivity.class);
			startActivity(intent);
		} else if (view.getId() == ResourceUtil.getId(context,
				"tenpay_tab_debit_layout")) {
			// Tab clicks scroll the bank list flow view to page 0 for debit and page 1 for credit.
			bankListFlowView.scrollToPage(0);
		} else if (view.getId() == ResourceUtil.getId(context,
				"tenpay_tab_credit_layout")) {
			bankListFlowView.scrollToPage(1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true without adding any items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The back key is always consumed and routed to handleBack, so it never falls through to the
	 * default finish; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
}
