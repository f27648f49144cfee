/*
 * Applies the first order and binding response to the pay activity's screen. On retcode "0" it
 * stores the response, bank type and bank name on the activity and fills every price and
 * description view. It then picks one of three paths: pay with the bound card, fill in a new card
 * for a known bank, or request the pay order at once. Any other retcode, or a null response, goes
 * to showMessageDialog.
 */
package com.gardatec.android.oneclickpay.open;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

class PayInfoUpdater implements Runnable {

  private final JSONObject result;

  final InitCallback owner;

  PayInfoUpdater(InitCallback owner, JSONObject result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    com.gardatec.android.oneclickpay.open.util.LogUtil.log(PayActivity.TAG, "result =", result);
    if (result != null) {
      String retCode = result.optString("retcode");
      if ("0".equals(retCode)) {
        // bindInfo is kept for later steps; SmsCodeSentRunnable reads bank_name and card_tail from
        // it.
        owner.activity.bindInfo = result;
        owner.activity.bankType = result.optString("bank_type");
        String priceString = result.optString("total_fee");
        String goodsDesc = result.optString("desc");
        String bankName = result.optString("bank_name");
        owner.activity.bankName = bankName;
        // NetworkUtil.parseMoney formats the fee, and the yuan character is added after it; the
        // same text fills all price views.
        String priceDisplay = com.gardatec.android.oneclickpay.open.util.NetworkUtil.parseMoney(priceString, 0) + "元";
        owner.activity.newCardPriceText.setText(priceDisplay);
        owner.activity.newCardDescText.setText(goodsDesc);
        owner.activity.newCardPriceText2.setText(priceDisplay);
        owner.activity.newCardDescText2.setText(goodsDesc);
        owner.activity.oldCardPriceText.setText(priceDisplay);
        owner.activity.oldCardDescText.setText(goodsDesc);
        owner.activity.successProductDesc.setText("商品名称 :  " + goodsDesc);
        owner.activity.successAmountDesc.setText(priceDisplay);
        // The bound-card path needs freepay_status "1" and a non-empty bind_serial; status "1"
        // with no serial falls through to the new-card form.
        if ("1".equals(result.optString("freepay_status"))
            && result.optString("bind_serial").length() != 0) {
          owner.activity.welcomeLayout.setVisibility(View.GONE);
          owner.activity.titleBarLayout.setVisibility(View.VISIBLE);
          owner.activity.bindedPayLayout.setVisibility(View.VISIBLE);
          owner.activity.fillBankInfoLayout.setVisibility(View.GONE);
          String cardTail = result.optString("card_tail");
          // Shows the bank name and a masked tail, so bank "X" with tail "1234" gives
          // "X(****1234)".
          owner.activity.oldCardInfoText.setText(bankName + "(****" + cardTail + ")");
        } else if (owner.activity.hasBankType || "1".equals(result.optString("freepay_status"))) {
          owner.activity.priceProductLayout.setVisibility(View.VISIBLE);
          owner.activity.welcomeLayout.setVisibility(View.GONE);
          owner.activity.titleBarLayout.setVisibility(View.VISIBLE);
          owner.activity.fillBankInfoLayout.setVisibility(View.VISIBLE);
          owner.activity.bankListLayout.setVisibility(View.GONE);
          owner.activity.newCardLayout.setVisibility(View.VISIBLE);
          owner.activity.bankInfoText.setText(bankName + "卡信息");
          // The CVV and expiry fields appear only when the response sets the matching flag to "1".
          if ("1".equals(result.optString("needcvv"))) {
            owner.activity.cardCvvEdit.setVisibility(View.VISIBLE);
          } else {
            owner.activity.cardCvvEdit.setVisibility(View.GONE);
          }
          if ("1".equals(result.optString("need_valid_thru"))) {
            owner.activity.cardExpireEdit.setVisibility(View.VISIBLE);
          } else {
            owner.activity.cardExpireEdit.setVisibility(View.GONE);
          }
          // Focus moves to the card number field, and toggleSoftInput switches the keyboard's
          // visibility.
          owner.activity.cardNumberEdit.requestFocus();
          InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(0, 0);
        } else {
          // Any other case hides the price panel and requests the pay order with only the token
          // id; an exception here is only printed.
          owner.activity.priceProductLayout.setVisibility(View.GONE);
          JSONObject request = new JSONObject();
          try {
            request.put("token_id", owner.activity.tokenId);
            owner.activity.requestPayOrder(0, request);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Runs for each path under retcode "0", and passes no device_sign_key.
        owner.activity.cacheDeviceSign(result.optString("uin"), result.optString("safe_type"),
            result.optString("sec_key"), result.optString("seed_time"), null);
      } else {
        owner.activity.showMessageDialog(retCode, result.optString("retmsg"));
      }
    } else {
      // A null response is shown as code "-1" with a generic retry-later message.
      owner.activity.showMessageDialog("-1", "很抱歉，数据异常，请稍后重试。");
    }
  }
}
