/*
 * Wraps a set of order-payment server calls: using, binding and cancelling coupon cards and
 * activity codes, listing cards, codes and payment methods, reading the pay order, and choosing
 * balance, points or another way to pay. Each static method fills a string map whose "method"
 * entry names the server operation. It wraps that map with an integer request code and an
 * anonymous response listener in a FeedRequest, then hands it to HttpService.VOLLEY.startCashLoad.
 * Except in the RSA-sign request, the listener forwards onStart to the caller's start hook and
 * turns a transport error into a fixed fallback message. Its handleFeed checks the reply's
 * concrete type, and for most calls also a non-blank error code, before calling the caller's
 * success or failure hook.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds no state; every method is static, and all per-call data lives in the arguments its
 * anonymous listener captures.
 */
public class CashApi {

    /**
     * 修改订单-使用优惠券
     */
    public static void useCard(String cardNumber, String tradeNo, int position, final UseCardListener listener) {
        // The card goes out under the key cardNo. bindCard calls the same server method with the
        // same request code 1281, but sends its card under cardPass; the key and the callbacks are
        // the only differences.
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeNo", tradeNo);
        params.put("cardNo", cardNumber);
        params.put("method", "com.gewara.mobile.order.useCard");
        // position is captured by the listener and never sent to the server. It only comes back
        // through onUseCardSuccess, so the caller gets the same index it passed in.
        FeedRequest req = new FeedRequest(1281, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport error collapses to the same fixed message used for a wrong-typed
                // reply, so the VolleyError detail is dropped.
                listener.onUsecardFailed("\u7968\u5238\u652f\u4ed8\u5931\u8d25!");
            }

            void handleFeed(Feed feed) {
                // Success depends only on the reply being a UseCardFeed. Unlike most handlers in
                // this class, the feed's error code is not checked, so a typed reply carrying a
                // server error still reaches onUseCardSuccess.
                if (feed != null && feed instanceof UseCardFeed) {
                    UseCardFeed result = (UseCardFeed) feed;
                    listener.onUseCardSuccess(result, position);
                } else {
                    listener.onUsecardFailed("\u7968\u5238\u652f\u4ed8\u5931\u8d25!");
                }
            }

            @Override
            public void onStart() {
                listener.onUseCardStart();
            }

        });
        // Every call in this class submits its request the same way: null as the first argument
        // and true as the third.
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 绑定优惠券
     */
    public static void bindCard(String tradeNo, String cardNumber, final BindCardListener listener) {
        // Uses the same server method and request code as useCard, but sends the card as cardPass
        // and tracks no position.
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeNo", tradeNo);
        params.put("cardPass", cardNumber);
        params.put("method", "com.gewara.mobile.order.useCard");
        FeedRequest req = new FeedRequest(1281, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onBindcardFailed("\u7ed1\u5b9a\u7968\u5238\u5931\u8d25\uff01");
            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof UseCardFeed) {
                    UseCardFeed result = (UseCardFeed) feed;
                    listener.onBindCardSuccess(result);
                } else {
                    // On a wrong-typed reply, the server's own error text is preferred, and only a
                    // null reply falls back to the fixed message. If that reply's error field is
                    // null, null is what onBindcardFailed receives.
                    listener.onBindcardFailed(feed != null ? feed.error : "\u7ed1\u5b9a\u7968\u5238\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onBindCardStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 修改订单-取消使用优惠券
     */
    public static void cancelCard(String tradeNo, String discountId, int position, final CancelCardListener listener) {
        // Identifies the applied discount by discountId rather than by card number. As with
        // useCard, position is only echoed back to the success hook.
        HashMap<String, String> params = new HashMap<>();
        params.put("tradeNo", tradeNo);
        params.put("discountId", discountId);
        params.put("method", "com.gewara.mobile.order.cancelPayCard");
        FeedRequest req = new FeedRequest(1282, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onCancelCardFailed("\u53d6\u6d88\u9002\u7528\u7968\u5238\u5931\u8d25\uff01");
            }

            void handleFeed(Feed feed) {
                // No error-code check here either: any CancelPayCardFeed counts as success.
                if (feed != null && feed instanceof CancelPayCardFeed) {
                    CancelPayCardFeed result = (CancelPayCardFeed) feed;
                    listener.onCancelCardSuccess(result, position);
                } else {
                    listener.onCancelCardFailed("\u53d6\u6d88\u9002\u7528\u7968\u5238\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onCancelCardStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 修改订单-取消全部优惠
     */
    public static void cancelAllDiscount(String tradeNo, final CancelAllDiscountListener listener) {
        // Needs only the trade number; no card or discount id is sent, and the server method name
        // alone selects the operation.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("method", "com.gewara.mobile.order.cancelAllDiscount");
        FeedRequest req = new FeedRequest(1283, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onCancelAllDiscountFailed("\u53d6\u6d88\u5168\u90e8\u4f18\u60e0\u5931\u8d25\uff01");
            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof CancelAllDiscountFeed) {
                    CancelAllDiscountFeed result = (CancelAllDiscountFeed) feed;
                    // A typed reply with a non-blank code is treated as a failure, and its
                    // getError text is forwarded. Only a blank code means success. Example: code
                    // "" goes to onCancelAllDiscountSuccess, while code "E1" goes to
                    // onCancelAllDiscountFailed with the feed's error text.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onCancelAllDiscountFailed(feed.getError());
                    } else {
                        listener.onCancelAllDiscountSuccess(result);
                    }
                } else {
                    listener.onCancelAllDiscountFailed("\u53d6\u6d88\u5168\u90e8\u4f18\u60e0\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onCancelAllDiscountStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 获取会员可用优惠卡列表
     */
    public static void getCardList(String tradeNo, final GetCardListListener listener) {
        // Uses its own request code, 1284, and sends only the trade number with the server method
        // name.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("method", "com.gewara.mobile.order.memberPayCardList");
        FeedRequest req = new FeedRequest(1284, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetCardListFailed("\u83b7\u53d6\u4f18\u60e0\u5361\u5217\u8868\u5931\u8d25\uff01");

            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof CardFeed) {
                    CardFeed result = (CardFeed) feed;
                    // Same rule as cancelAllDiscount: the card list reaches the caller only when
                    // getCode() is blank.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onGetCardListFailed(feed.getError());
                    } else {
                        listener.onGetCardListSuccess(result);
                    }
                } else {
                    listener.onGetCardListFailed("\u83b7\u53d6\u4f18\u60e0\u5361\u5217\u8868\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onGetCardListStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 获取活动码列表
     */
    public static void getSpCodeList(String movieid, String from, String maxnum, final GetSpCodeListener listener) {
        // from and maxnum are sent as the caller's strings, unchanged, so their format is entirely
        // up to the caller.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", from);
        params.put("maxnum", maxnum);
        // spid is added only for a non-blank movieid. A blank or empty movieid leaves the request
        // without any spid key.
        if (StringUtil.isNotBlank(movieid)) {
            params.put("spid", movieid);
        }
        params.put("method", "com.gewara.mobile.member.getSpCodeList");
        FeedRequest req = new FeedRequest(1285, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetSpCodeFailed("\u6d3b\u52a8\u7801\u52a0\u8f7d\u5931\u8d25\uff01");
            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof SpCodeListResult) {
                    SpCodeListResult result = (SpCodeListResult) feed;
                    // A typed reply still fails when its code is non-blank, in which case the
                    // server's error text is passed on instead of the fixed message.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onGetSpCodeFailed(feed.getError());
                    } else {
                        listener.onGetSpCodeSuccess(result);
                    }
                } else {
                    listener.onGetSpCodeFailed("\u6d3b\u52a8\u7801\u52a0\u8f7d\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onGetSpCodeStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 使用活动编码
     */
    public static void useSpCode(String tradeNo, String cardPass, int position, final UseSpCodeListener listener) {
        // The activity code goes out under cardPass, the same key bindCard uses for a card, but it
        // is paired with a different server method and request code 1286.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("cardPass", cardPass);
        params.put("method", "com.gewara.mobile.order.useSpcode");
        FeedRequest req = new FeedRequest(1286, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onUseSpCodeFailed("\u4f7f\u7528\u5931\u8d25");
            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof UseSpCodeResult) {
                    UseSpCodeResult result = (UseSpCodeResult) feed;
                    // A non-blank code fails the call. Otherwise the result is delivered along
                    // with the caller's position index, unchanged.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onUseSpCodeFailed(feed.getError());
                    } else {
                        listener.onUseSpCodeSuccess(result, position);
                    }
                } else {
                    listener.onUseSpCodeFailed("\u4f7f\u7528\u5931\u8d25");
                }
            }

            @Override
            public void onStart() {
                listener.onUseSpCodeStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 获取支付订单信息
     */
    public static void getPayOrder(String tradeNo, final GetPayOrderListener listener) {
        // Sends only the trade number. The reply must be a PayOrderFeed with a blank code to count
        // as success.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("method", "com.gewara.mobile.order.orderBatchInfo");
        FeedRequest req = new FeedRequest(1287, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetPayOrderFailed("\u83b7\u53d6\u652f\u4ed8\u8ba2\u5355\u4fe1\u606f\u5931\u8d25\uff01");
            }


            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof PayOrderFeed) {
                    PayOrderFeed result = (PayOrderFeed) feed;
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onGetPayOrderFailed(feed.getError());
                    } else {
                        listener.onGetPayOrderSuccess(result);
                    }
                } else {
                    listener.onGetPayOrderFailed("\u83b7\u53d6\u652f\u4ed8\u8ba2\u5355\u4fe1\u606f\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onGetPayOrderStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 修改订单-重选支付方式（使用用户余额支付）
     */
    public static void confirmBalancePay(String tradeNo, String extra, final ConfirmBalancePayListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // wbpay always carries the fixed value bank, alongside the trade number.
        params.put("wbpay", "bank");
        params.put("tradeNo", tradeNo);
        params.put("method", "com.gewara.mobile.order.confirmBalancePay");
        FeedRequest req = new FeedRequest(1288, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onConfirmBalancePayFailed("\u4f59\u989d\u652f\u4ed8\u5931\u8d25\uff01");
            }


            void handleFeed(Feed feed) {
                // No error-code check: any BalancePayFeed reaches onConfirmBalancePaySuccess, so
                // any server error it carries arrives through the success hook.
                if (feed != null && feed instanceof BalancePayFeed) {
                    BalancePayFeed result = (BalancePayFeed) feed;
                    listener.onConfirmBalancePaySuccess(result);
                } else {
                    listener.onConfirmBalancePayFailed("\u4f59\u989d\u652f\u4ed8\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onConfirmBalancePayStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 修改订单-重选支付方式（选择其他方式支付）
     */
    public static void selectPayMethod(String tradeNo, String payMethod, boolean isUseWalabiBasicCommond, final SelectPayMethodListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("payMethod", payMethod);
        // The flag picks between two server methods under the same request code 1289: true selects
        // selectWbPaymethod and false selects selectPayMethod. payMethod is sent unchanged in both
        // cases.
        params.put("method", isUseWalabiBasicCommond ? "com.gewara.mobile.order.selectWbPaymethod" : "com.gewara.mobile.order.selectPayMethod");
        FeedRequest req = new FeedRequest(1289, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onSelectPayMethodFailed("\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f\u5931\u8d25\uff01");
            }

            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof PayFeed) {
                    PayFeed result = (PayFeed) feed;
                    // Failure on a non-blank code, success otherwise; the PayFeed is handed over
                    // as returned.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onSelectPayMethodFailed(feed.getError());
                    } else {
                        listener.onSelectPayMethodSuccess(result);
                    }
                } else {
                    listener.onSelectPayMethodFailed("\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onSelectPayMethodStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    public static void getTencentRsa(final String payMethodAlias, final String tradeNo, final TencentRsaListener listener) {

        // The string user_id=<member id> is built first and then URL-encoded as a whole, so the
        // equals sign is escaped too. For member id 42, the sent oristr is user_id%3D42.
        String orstr = "user_id=" + UserSession.getInstance().getMemberId();
        HashMap<String, String> params = new HashMap<String, String>();
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run. If it did, the string would be sent unencoded.
        try {
            orstr = URLEncoder.encode(orstr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // payMethod is fixed here. The payMethodAlias and tradeNo arguments are not sent; they are
        // only handed back to the success hook beside the result.
        params.put("payMethod", "oneClickTenPay");
        params.put("oristr", orstr);
        params.put("method", "com.gewara.mobile.order.getRsaSign");
        // Request code 3 is shared with payByPoint, and both expect an OrderResult reply.
        FeedRequest req = new FeedRequest(3, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetTencentRSAFailed("\u83b7\u53d6\u8d22\u4ed8\u901aRSA\u5931\u8d25\uff01");
            }


            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof OrderResult) {
                    OrderResult result = (OrderResult) feed;
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onGetTencentRSAFailed(feed.getError());
                    } else {
                        listener.onGetTencentRSASuccess(result, payMethodAlias, tradeNo);
                    }
                } else {
                    listener.onGetTencentRSAFailed("\u83b7\u53d6\u8d22\u4ed8\u901aRSA\u5931\u8d25\uff01");
                }
            }

            // Left empty, and the matching listener interface has no start hook, so callers of
            // this request get no notice before a reply or error arrives.
            @Override
            public void onStart() {

            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    public static void getTencentPayBankList(String tradeNo, final TencentBankListListener listener) {
        // Request code 1290. Only the trade number and the server method name are sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("method", "com.gewara.mobile.order.tentPayPaybankList");
        FeedRequest req = new FeedRequest(1290, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestTencentPayBankListFailed("\u83b7\u53d6\u8d22\u4ed8\u901a\u7ed1\u5b9a\u94f6\u884c\u5217\u8868\u5931\u8d25\uff01");
            }


            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof TencentBankListFeed) {
                    TencentBankListFeed result = (TencentBankListFeed) feed;
                    // A typed bank-list reply still fails when its code is non-blank; only a blank
                    // code delivers the list.
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onRequestTencentPayBankListFailed(feed.getError());
                    } else {
                        listener.onRequestTencentPayBankListSuccess(result);
                    }
                } else {
                    listener.onRequestTencentPayBankListFailed("\u83b7\u53d6\u8d22\u4ed8\u901a\u7ed1\u5b9a\u94f6\u884c\u5217\u8868\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onRequestTencentPayBankListStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 修改订单-使用积分支付
     */
    public static void payByPoint(String tradeNo, final int pointValue, int pointType, final PayByPointListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        // pointValue is sent as its decimal string, e.g. 200 becomes "200". pointType is never
        // sent; it only returns with the success callback, together with pointValue.
        params.put("pointvalue", pointValue + "");
        params.put("method", "com.gewara.mobile.order.usePoint");
        FeedRequest req = new FeedRequest(3, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onPayByPointFailed("\u79ef\u5206\u652f\u4ed8\u5931\u8d25\uff01");
            }


            void handleFeed(Feed feed) {
                // Success needs only an OrderResult; no error-code check is made, so a typed reply
                // carrying a server error still reaches onPayByPointSuccess.
                if (feed != null && feed instanceof OrderResult) {
                    OrderResult result = (OrderResult) feed;
                    listener.onPayByPointSuccess(result, pointValue, pointType);
                } else {
                    listener.onPayByPointFailed("\u79ef\u5206\u652f\u4ed8\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onPayByPointStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 获取支付方式列表
     */
    public static void getPayMethodList(String tradeNo, final String discountId, final boolean isPayByPoint, final boolean isPayByWBPay, String payCode, final GetPayMethodListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        // discountId is omitted when it is blank or equals "-1". For example, "-1" or "" sends no
        // discountId key, while "88" sends discountId=88.
        if (StringUtil.isNotBlank(discountId) && !"-1".equalsIgnoreCase(discountId)) {
            params.put("discountId", discountId);
        }
        params.put("method", "com.gewara.mobile.order.showPayMethodList");
        // Request code 1291 is also used by confirmCardPay, and both expect a PayMethodFeed.
        FeedRequest req = new FeedRequest(1291, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetPayMethodFailed("\u83b7\u53d6\u652f\u4ed8\u65b9\u5f0f\uff01");
            }


            void handleFeed(Feed feed) {
                if (feed != null && feed instanceof PayMethodFeed) {
                    PayMethodFeed result = (PayMethodFeed) feed;
                    if (StringUtil.isNotBlank(feed.getCode())) {
                        listener.onGetPayMethodFailed(feed.getError());
                    } else {
                        // isPayByPoint, isPayByWBPay and payCode play no part in the request; they
                        // only travel to the success hook beside the result. discountId is echoed
                        // too, with its original value, even when it was left out of the request.
                        listener.onGetPayMethodSuccess(result, discountId, isPayByPoint, isPayByWBPay, payCode);
                    }
                } else {
                    listener.onGetPayMethodFailed("\u83b7\u53d6\u652f\u4ed8\u65b9\u5f0f\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onGetPayMethodStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * 修改订单-确认电子卷（卡号）支付
     */
    public static void confirmCardPay(String tradeNo, final ConfirmCardPayListener listener) {
        // Sends only the trade number under the card-pay confirmation method, reusing request code
        // 1291.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tradeNo", tradeNo);
        params.put("method", "com.gewara.mobile.order.confirmCardPay");
        FeedRequest req = new FeedRequest(1291, params, new ResponseCallbacks.ResponseListener<Feed>() {
            public void onResponse(Feed response) {
                Feed feed = response;
                handleFeed(feed);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onConfirmPayFailed("\u786e\u8ba4\u652f\u4ed8\u5931\u8d25\uff01");
            }


            void handleFeed(Feed feed) {
                // Expects the same PayMethodFeed type as getPayMethodList, and treats any such
                // reply as success without checking its code.
                if (feed != null && feed instanceof PayMethodFeed) {
                    PayMethodFeed result = (PayMethodFeed) feed;
                    listener.onConfirmPaySuccess(result);
                } else {
                    listener.onConfirmPayFailed("\u786e\u8ba4\u652f\u4ed8\u5931\u8d25\uff01");
                }
            }

            @Override
            public void onStart() {
                listener.onConfirmPayStart();
            }

        });
        HttpService.VOLLEY.startCashLoad(null, req, true);
    }

    /**
     * The listeners below follow a start, success, failure pattern. The failure hook gets either
     * the server's error text or a fixed fallback string.
     */
    public interface ConfirmCardPayListener {
        void onConfirmPayStart();

        void onConfirmPaySuccess(PayMethodFeed result);

        void onConfirmPayFailed(String error);
    }

    /**
     * The four parameters after result are the caller's own getPayMethodList arguments echoed
     * back, not values read from the reply.
     */
    public interface GetPayMethodListener {
        void onGetPayMethodStart();

        void onGetPayMethodSuccess(PayMethodFeed result, String discountId, boolean isPayByPoint, boolean isPayByWBPay, String payCode);

        void onGetPayMethodFailed(String error);
    }

    /**
     * value and type are the pointValue and pointType given to payByPoint, returned unchanged.
     */
    public interface PayByPointListener {
        void onPayByPointStart();

        void onPayByPointSuccess(OrderResult result, int value, int type);

        void onPayByPointFailed(String error);
    }

    public interface TencentBankListListener {
        void onRequestTencentPayBankListStart();

        void onRequestTencentPayBankListSuccess(TencentBankListFeed result);

        void onRequestTencentPayBankListFailed(String error);
    }

    /**
     * The only listener without a start hook, matching the empty onStart in its request.
     */
    public interface TencentRsaListener {
        void onGetTencentRSASuccess(OrderResult result, String payMethodAlias, String tradeNo);

        void onGetTencentRSAFailed(String error);
    }

    public interface SelectPayMethodListener {
        void onSelectPayMethodStart();

        void onSelectPayMethodSuccess(PayFeed result);

        void onSelectPayMethodFailed(String error);
    }

    public interface ConfirmBalancePayListener {
        void onConfirmBalancePayStart();

        void onConfirmBalancePaySuccess(BalancePayFeed result);

        void onConfirmBalancePayFailed(String error);
    }

    public interface GetPayOrderListener {
        void onGetPayOrderStart();

        void onGetPayOrderSuccess(PayOrderFeed result);

        void onGetPayOrderFailed(String error);
    }

    public interface GetSpCodeListener {
        void onGetSpCodeStart();

        void onGetSpCodeSuccess(SpCodeListResult result);

        void onGetSpCodeFailed(String error);
    }

    public interface GetCardListListener {
        void onGetCardListStart();

        void onGetCardListSuccess(CardFeed result);

        void onGetCardListFailed(String error);
    }

    public interface CancelAllDiscountListener {
        void onCancelAllDiscountStart();

        void onCancelAllDiscountSuccess(CancelAllDiscountFeed result);

        void onCancelAllDiscountFailed(String error);
    }

    /**
     * position is the index passed to cancelCard, returned untouched on success.
     */
    public interface CancelCardListener {
        void onCancelCardStart();

        void onCancelCardSuccess(CancelPayCardFeed result, int position);

        void onCancelCardFailed(String error);
    }

    /**
     * position is the index passed to useSpCode, returned untouched on success.
     */
    public interface UseSpCodeListener {
        void onUseSpCodeStart();

        void onUseSpCodeSuccess(UseSpCodeResult result, int position);

        void onUseSpCodeFailed(String error);
    }

    /**
     * The success hook gets no position, unlike UseCardListener, because bindCard takes none.
     */
    public interface BindCardListener {
        void onBindCardStart();

        void onBindCardSuccess(UseCardFeed result);

        void onBindcardFailed(String error);
    }

    /**
     * position is the index passed to useCard, returned untouched on success.
     */
    public interface UseCardListener {
        void onUseCardStart();

        void onUseCardSuccess(UseCardFeed result, int position);

        void onUsecardFailed(String error);
    }
}
