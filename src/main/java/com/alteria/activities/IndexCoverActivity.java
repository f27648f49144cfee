/*
 * Runs the launch cover screen: it shows the logo, may open a guide, fetches a cover ad and its
 * image, shows the ad with a skip countdown, then opens MainActivity. All timing goes through one
 * Handler, whose message codes are 1 (launch main), 2 (request ad), 3 (recolor background) and 4
 * (countdown tick), so a delayed launch can be cancelled with removeMessages(1). Several paths can
 * ask for the main screen, and the flag in goToMainRunnable lets only the first one act. When
 * FROM_WHERE is 273, the guide check, login and city service are skipped and the ad is requested
 * at once.
 */
package com.alteria.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.SharedUtil;
import com.alteria.R;
import com.alteria.activities.activity.ActivitiesDetailActivity;
import com.alteria.activities.common.AdActivity;
import com.alteria.activities.news.NewsDetailActivity;
import com.alteria.activities.show.GroupBuyingActivity;
import com.alteria.activities.show.ShowCollectionActivity;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.activities.tickets.SelectTicketActivity;
import com.alteria.service.AppCityService;

import java.util.HashMap;

import unnamed.AutoLogin;
import unnamed.BannerResult;
import unnamed.BitmapUtil;
import unnamed.ClickThrottle;
import unnamed.DisplayUtil;
import unnamed.FeedRequest;
import unnamed.NetworkState;
import unnamed.PrefsHelper;
import unnamed.ResponseCallbacks.ResponseListener;
import unnamed.StringUtil;
import com.android.volley.VolleyError;

public class IndexCoverActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * FROM_WHERE extra, -1 when absent; 273 selects the short path in onCreate, makes ad failures
	 * wait 500 ms before main, and disables the back key.
	 */
	private int fromWhere;
	private ImageView adImage;
	private View coverBackground;
	private ImageView logoImage;
	private Button skipButton;
	/**
	 * Set once by goToMainRunnable, so the fallback timer and a skip tap firing together still
	 * start MainActivity only once.
	 */
	private volatile boolean mainLaunched = false;
	/**
	 * Set with mainLaunched; an ad image that arrives after this is ignored.
	 */
	private boolean coverDismissed = false;
	/**
	 * Last accepted ad response; the click, skip and image handlers read its target, type and
	 * image URL.
	 */
	private BannerResult adFeed;
	/**
	 * Fallback timeout armed before the ad request, so main opens after 3000 ms even if no
	 * response arrives.
	 */
	private long retryDelay = 3000L;
	private long adDuration = 5000L;
	/**
	 * Remaining countdown in milliseconds, reduced by 1000 per message 4.
	 */
	private long skipCountdown = 5000L;
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message != null)
				switch (message.what) {
				case 1: // 跳入主界面
					handler.post(goToMainRunnable);
					break;
				case 2: // 广告请求
					loadAdData();
					break;
				// One second into a normal launch, switches the splash to a white background with
				// the colour logo and animates it.
				case 3:
					coverBackground.setBackgroundColor(Color.WHITE);
					logoImage.setImageResource(R.drawable.logo_index_color);
					Animation bgAnimation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.loading_ad_bg);
					coverBackground.startAnimation(bgAnimation);
					break;
				case 4: // 加载完图片后的倒计时
					// From 5000, four ticks leave 4000 to 1000 and relabel the button 4 to 1; the
					// fifth reaches 0 and stops rescheduling, about when the adDuration launch
					// fires.
					skipCountdown -= 1000L;
					if (skipCountdown > 0L) {
						handler.sendEmptyMessageDelayed(4, 1000L);
						skipButton.setText((skipCountdown / 1000L) + " 跳过");
					}
					break;
				default:
					break;
				}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adImage = (ImageView) findViewById(R.id.iv_cover_advert);
		coverBackground = findViewById(R.id.rl_bg_cover);
		logoImage = (ImageView) findViewById(R.id.iv_logo_cover);
		skipButton = (Button) findViewById(R.id.bt_cover);
		skipButton.setOnClickListener(this);

		fromWhere = getIntent().getIntExtra("FROM_WHERE", -1);
		// The 273 path shows the white look at once and requests the ad without delay; the normal
		// path waits one second for both the guide check and the recolor.
		if (fromWhere == 273) {
			coverBackground.setBackgroundColor(Color.WHITE);
			logoImage.setImageResource(R.drawable.logo_index_color);
			handler.sendEmptyMessage(2);
		} else {
			// 启动时就检查幻灯片 如果当前版本未更新 就不会启动
			handler.postDelayed(checkGuideRunnable, 1000L);
			// 自动登录
			AutoLogin.autoLogin(this);
			// 启动城市服务
			startService(new Intent(this, AppCityService.class));
			handler.sendEmptyMessageDelayed(3, 1000L);
		}

	}

	/**
	 * On a slow network no request is made and main opens after 800 ms. Otherwise the retryDelay
	 * fallback is armed first, and each later outcome either goes to main or replaces that message
	 * when the image shows.
	 */
	private void loadAdData() {
		if (NetworkState.getInstance().isSlowNetwork()) {
			handler.sendEmptyMessageDelayed(1, 800L);
		} else {
			handler.sendEmptyMessageDelayed(1, retryDelay);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("method", "com.gewara.mobile.login.loginImgNew");
			FeedRequest cacheRequest = new FeedRequest(
					20, params,
					new ResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResponse(Object response) {
							handleAdFeed((Feed) response);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (fromWhere == 273)
								handler.sendEmptyMessageDelayed(1, 500L);
							else
								goToMain();
						}

						// Accepts only a BannerResult with a success code and a non-blank image
						// URL, then logs a show event keyed by its target and fetches the image;
						// every other case goes to main, after 500 ms on the 273 path.
						public void handleAdFeed(Feed feed) {
							if (feed != null && feed instanceof BannerResult) {
								adFeed = (BannerResult) feed;
								String adURL = adFeed.imageUrl;
								if (StringUtil.isSuccessCode(feed.getCode())
										&& StringUtil.isNotBlank(adURL)) {
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("LoadingAd", adFeed.target);
									doUmengCustomEvent(
											"LoadingAd_Show",
											params);
									loadAdImage(adURL);
								} else {
									if (fromWhere == 273)
										handler.sendEmptyMessageDelayed(1, 500L);
									else
										goToMain();
								}
							} else {
								if (fromWhere == 273)
									handler.sendEmptyMessageDelayed(1, 500L);
								else
									goToMain();
							}
						}

					});
			HttpService.VOLLEY.startCashLoad(null, cacheRequest, true);
		}
	}

	/**
	 * A failed download or a null bitmap goes straight to main.
	 */
	private void loadAdImage(String url) {
		HttpService.VOLLEY.startImageRequest(url, 0, 0,
				new ResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(Object response) {
						Bitmap adBitmap = (Bitmap) response;
						handleAdBitmap(adBitmap);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						goToMain();
					}

					public void handleAdBitmap(Bitmap adBitmap) {
						if (adBitmap != null) {
							if (!coverDismissed) {
								// Cancels the fallback launch so the ad is not cut short, then
								// schedules a new one after adDuration.
								handler.removeMessages(1);
								int width = DisplayUtil.getScreenWidth(IndexCoverActivity.this);
								// The cover height less 80 dp; before layout the view height is 0,
								// so the screen height is used instead, e.g. 1920 px less 240 px
								// (80 dp at density 3) gives 1680.
								int height = coverBackground.getHeight()
										- DisplayUtil.dip2px(
												IndexCoverActivity.this, 80.0f);
								if (height <= 0) {
									height = DisplayUtil
											.getScreenHeight(IndexCoverActivity.this)
											- DisplayUtil.dip2px(
													IndexCoverActivity.this,
													80.0f);
								}
								adImage.setImageBitmap(BitmapUtil.scaleBitmap(adBitmap,
										width, height));
								adImage.setVisibility(View.VISIBLE);
								Animation fadeOut = AnimationUtils
										.loadAnimation(
												getApplicationContext(),
												R.anim.loading_ad);
								adImage.startAnimation(fadeOut);
								handler.sendEmptyMessageDelayed(1, adDuration);
								skipButton.setVisibility(View.VISIBLE);
								// Starts at 5 to match the initial 5000 ms countdown.
								skipButton.setText("5 跳过");
								handler.sendEmptyMessageDelayed(4, 1000L);
								// The ad is clickable only when the feed has a type, which onClick
								// routes on.
								if (StringUtil.isNotBlank(adFeed.type)) {
									adImage.setOnClickListener(IndexCoverActivity.this);
								}
							}
						} else
							goToMain();
					}
				});
	}

	/**
	 * On the first launch the guide flag still has its default true, so it is cleared and
	 * GuideActivity opens. Later launches open the guide when the stored version name is blank or
	 * differs from the running one. Otherwise message 2 requests the ad.
	 */
	private Runnable checkGuideRunnable = new Runnable() {

		@Override
		public void run() {
			if (shouldShowGuide()) {
				markGuideShown();
				Intent intent = new Intent(IndexCoverActivity.this,
						GuideActivity.class);
				intent.putExtra("FROM_WHERE", 255);
				startActivity(intent);
			} else {
				if (isVersionChanged()) {
					Intent intent = new Intent(IndexCoverActivity.this,
							GuideActivity.class);
					intent.putExtra("FROM_WHERE", 255);
					startActivity(intent);
				} else
					handler.sendEmptyMessage(2);
			}
		}

	};

	private Runnable goToMainRunnable = new Runnable() {

		@Override
		public void run() {
			if (!mainLaunched) {
				mainLaunched = true;
				coverDismissed = true;
				Intent intent = new Intent(IndexCoverActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Removing the pending message 1 first stops a delayed launch from posting the runnable a
	 * second time.
	 */
	private void goToMain() {
		handler.removeMessages(1);
		handler.post(goToMainRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On the normal path Back finishes and ends the process; on the 273 path it is consumed
		// and does nothing.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			if (fromWhere != 273) {
				finish();
				System.exit(0);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_indexcover;
	}

	/**
	 * 诊断是否显示新手引导
	 */
	public boolean shouldShowGuide() {
		return SharedUtil
				.getPreferBool("SHOW_GUIDE_COVER", true);
	}

	/**
	 * 记录新手引导已被看过,之后不再弹出
	 */
	public void markGuideShown() {
		SharedPreferences shared = SharedUtil.getSharedPreferences();
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("SHOW_GUIDE_COVER", false);
		// commit writes synchronously, so the flag is stored before the guide starts.
		editor.commit();
	}

	private boolean isCurrentVersion(String version) {
		return ClickThrottle.versionName.equalsIgnoreCase(version);
	}

	private boolean isVersionChanged() {
		String version = SharedUtil
				.getPreferStr("APP_VERSION_NAME");
		// A blank stored version counts as changed, so missing preferences also trigger the guide.
		if (!StringUtil.isNotBlank(version) || !isCurrentVersion(version)) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each type opens its screen only for a non-blank target. It first cancels the pending
		// launch, because onActivityResult opens main on return. Type "0" goes straight to main.
		// An unknown type or a blank target does nothing, so the timer still launches main.
		case R.id.iv_cover_advert:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("LoadingAd", adFeed.target);
			doUmengCustomEvent("LoadingAd_Click",
					params);
			String type = adFeed.type;
			String code = adFeed.target;
			if ("0".equals(type)) {
				goToMain();
			} else if ("1".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, ShowDetailActivity.class);
					intent.putExtra("dramaid", code);
					startActivityForResult(intent, 257);
				}
			} else if ("2".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, SelectTicketActivity.class);
					intent.putExtra("dramaid", code);
					startActivityForResult(intent, 257);
				}
			} else if ("3".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, NewsDetailActivity.class);
					intent.putExtra("newsid", code);
					startActivityForResult(intent, 257);

				}
			} else if ("4".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, ActivitiesDetailActivity.class);
					intent.putExtra("activityid", code);
					startActivityForResult(intent, 257);

				}
			} else if ("5".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, AdActivity.class);
					intent.putExtra("link", code);
					startActivityForResult(intent, 257);
				}
			} else if ("6".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, ShowCollectionActivity.class);
					intent.putExtra("adid", code);
					startActivityForResult(intent, 257);
				}
			} else if ("7".equals(type)) {
				if (StringUtil.isNotBlank(code)) {
					handler.removeMessages(1);
					Intent intent = new Intent(this, GroupBuyingActivity.class);
					intent.putExtra("GOODID", code);
					startActivityForResult(intent, 257);
					
				}
			} else {
				// Same screen as type "1", plus the push_or_url flag.
				if ("8".equals(type)) {
					if (StringUtil.isNotBlank(code)) {
						handler.removeMessages(1);
						Intent intent = new Intent(this, ShowDetailActivity.class);
						intent.putExtra("dramaid", code);
						intent.putExtra("push_or_url", true);
						startActivityForResult(intent, 257);
					}
				}
			}
			break;
		case R.id.bt_cover:
			params = new HashMap<String, String>();
			params.put("LoadingAd", adFeed.target);
			doUmengCustomEvent("LoadingAd_Skip",
					params);
			// Stops the countdown so the label is not updated while leaving.
			handler.removeMessages(4);
			goToMain();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from an ad target screen, whatever its result code, replaces the cover with
		// MainActivity.
		if(requestCode == 257){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
