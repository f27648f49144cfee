/*
 * Acts as a routing screen: it reads where a launch intent should go and opens that screen, or the
 * main screen when nothing matches. Intents without a data URI come from a push click and carry a
 * page type in extra at and an id in extra ap. Intents with a URI carry pageid and per-page ids as
 * query parameters. Detail screens are started for result with 257 for push and 258 for URI, and
 * their return sends the user to MainActivity. Payment links first load the order asynchronously.
 */
package com.alteria.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alteria.R;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.pay.PayOrderActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.ShowCollectionActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.tickets.SelectTicketActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.model.Order;

import unnamed.OrderApi;
import unnamed.StringUtil;

public class CommonInvokerActivity extends BaseActivity {

	public final String TAG = CommonInvokerActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		routeIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		routeIntent(intent);
	}

	private void routeIntent(Intent intent) {
		Intent nextIntent;
		Uri data = intent.getData();
		// A null URI without from_push_click set to true finishes at once without opening
		// anything.
		if (data == null) {
            boolean fromPush = intent.getBooleanExtra("from_push_click", false);
            if (!fromPush) {
                finish();
            } else {
                String t = intent.getStringExtra("at");
                String id = intent.getStringExtra("ap");
                // Page type 0 and any unknown value open MainActivity and finish at once; the
                // other types keep this activity under the started screen until it returns.
                if ("0".equalsIgnoreCase(t)) {//首页
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else if ("1".equalsIgnoreCase(t)) {//演出
                    nextIntent = new Intent(this, ShowDetailActivity.class);
                    nextIntent.putExtra("dramaid", id);
                    startActivityForResult(nextIntent, 257);
                } else if ("2".equalsIgnoreCase(t)) {//选座
                    nextIntent = new Intent(this, SelectTicketActivity.class);
                    nextIntent.putExtra("dramaid", id);
                    startActivityForResult(nextIntent, 257);
                } else if ("3".equalsIgnoreCase(t)) {//news
                    nextIntent = new Intent(this, NewsDetailActivity.class);
                    nextIntent.putExtra("newsid", id);
                    startActivityForResult(nextIntent, 257);
                } else if ("4".equalsIgnoreCase(t)) {//activity
                    nextIntent = new Intent(this, ActivitiesDetailActivity.class);
                    nextIntent.putExtra("activityid", id);
                    startActivityForResult(nextIntent, 257);
                } else if ("5".equalsIgnoreCase(t)) {//url
                    nextIntent = new Intent(this, SlidingClosableWebActivity.class);
                    // Type 5 may pack title and link as title,link. For example, ap = Help,page
                    // gives title Help and link page, and a,b,c uses only a and b. The id abc,
                    // splits into one part because trailing empty strings are dropped, so the
                    // whole abc, becomes the link; an id without a comma is used as the link
                    // unchanged.
                    if (StringUtil.isNotEmpty(id) && id.contains(",")) {
                        String[] strings = id.split(",");
                        if (strings.length < 2) {
                            nextIntent.putExtra("link", id);
                        } else {
                            nextIntent.putExtra("title", strings[0]);
                            nextIntent.putExtra("link", strings[1]);
                        }
                    } else {
                        nextIntent.putExtra("link", id);
                    }
                    startActivityForResult(nextIntent, 257);
                } else if ("6".equalsIgnoreCase(t)) {//促销页
                    nextIntent = new Intent(this, ShowCollectionActivity.class);
                    nextIntent.putExtra("adid", id);
                    startActivityForResult(nextIntent, 257);
                } else if ("7".equalsIgnoreCase(t)) {//团购详情
                    nextIntent = new Intent(this, GroupBuyingActivity.class);
                    nextIntent.putExtra("GOODID", id);
                    startActivityForResult(nextIntent, 257);
                } else if ("8".equalsIgnoreCase(t)) {//演出 url
                    nextIntent = new Intent(this, ShowDetailActivity.class);
                    nextIntent.putExtra("dramaid", id);
                    // Type 8 differs from type 1 only by the push_or_url flag set to true.
                    nextIntent.putExtra("push_or_url", true);
                    startActivityForResult(nextIntent, 257);
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
		} else {
			// Codes 0 to 8 match the push types but read their ids from query parameters with
			// other names, for example nid for news and goodsid for group buying; codes 19 and 20
			// exist only on this path.
			String pageid = data.getQueryParameter("pageid");
			if ("0".equalsIgnoreCase(pageid)) {//首页
                startActivity(new Intent(this, MainActivity.class));
                finish();
			} else if ("1".equalsIgnoreCase(pageid)) {//演出
                String dramaid = data.getQueryParameter("dramaid");
                Intent detail = new Intent(this, ShowDetailActivity.class);
                detail.putExtra("dramaid", dramaid);
                startActivityForResult(detail, 258);
            } else if ("2".equalsIgnoreCase(pageid)) {//选座
                String dramaid = data.getQueryParameter("dramaid");
                Intent order = new Intent(this, SelectTicketActivity.class);
                order.putExtra("dramaid", dramaid);
                startActivityForResult(order, 258);
            } else if ("3".equalsIgnoreCase(pageid)) {//news
                String newsid = data.getQueryParameter("nid");
                Intent detail = new Intent(this, NewsDetailActivity.class);
                detail.putExtra("newsid", newsid);
                startActivityForResult(detail, 258);
            } else if ("4".equalsIgnoreCase(pageid)) {//activity
                String activityid = data.getQueryParameter("activityid");
                Intent detail = new Intent(this, ActivitiesDetailActivity.class);
                detail.putExtra("activityid", activityid);
                startActivityForResult(detail, 258);
            } else if ("5".equalsIgnoreCase(pageid)) {//url
                String url = data.getQueryParameter("link");
                Intent detail = new Intent(this, SlidingClosableWebActivity.class);
                detail.putExtra("link", url);
                startActivityForResult(detail, 258);
            } else if ("6".equals(pageid)) {//促销页
                String url = data.getQueryParameter("adid");
                Intent detail = new Intent(this, ShowCollectionActivity.class);
                detail.putExtra("adid", url);
                startActivityForResult(detail, 258);
            } else if ("7".equals(pageid)) {//团购详情
                String goodsid = data.getQueryParameter("goodsid");
                Intent detail = new Intent(this, GroupBuyingActivity.class);
                detail.putExtra("GOODID", goodsid);
                startActivityForResult(detail, 258);
            } else if ("8".equalsIgnoreCase(pageid)) {//演出 URL
                String dramaid = data.getQueryParameter("dramaid");
                Intent detail = new Intent(this, ShowDetailActivity.class);
                detail.putExtra("dramaid", dramaid);
                detail.putExtra("push_or_url", true);
                startActivityForResult(detail, 258);
            } else if ("19".equalsIgnoreCase(pageid)) {//登录
				Intent detail = new Intent(this, UserLoginActivity.class);
				startActivityForResult(detail, 258);
			} else if ("20".equalsIgnoreCase(pageid)) {//支付
				String tradeno = data.getQueryParameter("tradeno");
				// An empty or missing tradeno goes straight to the main screen instead of loading
				// an order.
				if (StringUtil.isNotEmpty(tradeno)) {
					fetchOrderAndPay(tradeno);
				} else {
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			} else {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}
		}
	}

    /**
     * Looks up the order by trade number and opens payment with it; a null order or a failure
     * opens MainActivity instead. The payment screen is started without a request code, so
     * onActivityResult does not handle its return. This activity finishes in every callback branch
     * except the start callback.
     */
    private void fetchOrderAndPay(String tradeNo) {
        OrderApi.getOrderDetail(tradeNo, null, new OrderApi.OrderDetailCallback() {
            @Override
            public void onGetOrderDetailStart() {

            }

            @Override
            public void onGetOrderDetailSuccess(Order order) {
                if (order != null) {
                    Intent intent = new Intent(CommonInvokerActivity.this, PayOrderActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(CommonInvokerActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onGetOrderDetailFailed(String errorMsg) {
                startActivity(new Intent(CommonInvokerActivity.this, MainActivity.class));
                finish();
            }
        });

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each screen that routeIntent starts for result returns here, and the user is sent to the
		// main screen rather than back to this router.
		if (requestCode == 257 || requestCode == 258) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected int getContentView() {
		// Layout shown while routing, including while the order lookup runs.
		return R.layout.activity_index_cover;
	}
}
