package com.gardatec.android.oneclickpay.open;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardatec.android.oneclickpay.open.request.RequestUtil;
import com.gardatec.android.oneclickpay.open.request.ResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the bank list query: fills the debit and credit card bank lists and shows them; picking a bank opens the
 * card form for it.
 */
class PayOrderCallback implements ResultListener {

	final PayActivity activity;

	PayOrderCallback(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String requestName, int reqType, final JSONObject result) {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				showBankList(result);
			}
		});
	}

	void showBankList(JSONObject result) {
		if (RequestUtil.checkResponse(activity, result)) {
			return;
		}
		String retCode = result.optString("retcode");
		if (!"0".equals(retCode)) {
			activity.showMessageDialog(retCode, result.optString("retmsg"));
			return;
		}
		activity.debitBankData = new ArrayList();
		activity.creditBankData = new ArrayList();
		JSONArray banks = result.optJSONArray("bank_list");
		if (banks != null) {
			for (int i = 0; i < banks.length(); i++) {
				JSONObject bank = banks.optJSONObject(i);
				if (bank == null) {
					continue;
				}
				if ("CREDIT".equalsIgnoreCase(bank.optString("card_type"))) {
					activity.creditBankData.add(bank);
				} else {
					activity.debitBankData.add(bank);
				}
			}
		}
		bindList(activity.debitBankList, activity.debitBankData);
		bindList(activity.creditBankList, activity.creditBankData);

		activity.welcomeLayout.setVisibility(View.GONE);
		activity.titleBarLayout.setVisibility(View.VISIBLE);
		activity.fillBankInfoLayout.setVisibility(View.VISIBLE);
		activity.bankListLayout.setVisibility(View.VISIBLE);
		activity.newCardLayout.setVisibility(View.GONE);
	}

	private void bindList(ListView listView, final ArrayList banks) {
		listView.setAdapter(new BankListAdapter(activity, banks));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.applyBankInfo((JSONObject) banks.get(position));
			}
		});
	}
}
