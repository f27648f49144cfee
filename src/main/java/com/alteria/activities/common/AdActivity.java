/*
 * Shows either a link or an HTML string passed in the intent inside a WebView, after optionally
 * requiring login and a bound phone number through activities that return a result. Links tapped
 * in the page go to handleUrl; the overridden loadUrl adds common parameters, or sends users who
 * are not logged in to the login screen first. JsBridge callbacks let the page close the screen or
 * supply a share title, text, link and image, which turns the right action-bar key into a share
 * button. A receiver registered in onCreate and released in onDestroy requests share points and,
 * on success, loads flushUrl.
 */
package com.alteria.activities.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.activities.usercenter.UserBindPhoneActivity;
import com.alteria.activities.usercenter.UserLoginActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.BaseShareVO;
import com.alteria.views.CommonWebHtmlView;

import java.util.HashMap;

import unnamed.AccountApi;
import unnamed.ApiUrls;
import unnamed.ColorPalette;
import unnamed.DateUtils;
import unnamed.DisplayUtil;
import unnamed.FeedRequest;
import unnamed.JsBridge;
import unnamed.LoginInfo;
import unnamed.OrderResult;
import unnamed.PrefsHelper;
import unnamed.ResponseCallbacks;
import unnamed.ShareData;
import unnamed.SharePresenter;
import unnamed.StringUtil;
import unnamed.UserSession;
import com.android.volley.VolleyError;

public class AdActivity extends SuperLinkBaseActivity implements CommonWebHtmlView.OnLoadCompleteListener, JsBridge.JsListener {
    private String title = "";
    private String htmlContent = "";
    private String link = "";
    private CommonWebHtmlView webHtmlView;
    private WebView webView2;
    private ProgressBar progressBar;
    private PinkActionBar actionBar;
    /**
     * Request codes matched in onActivityResult; msgLoadHtml is the only message code
     * loadHtmlHandler acts on.
     */
    private final int requestBindPhone = 20002;
    private final int msgLoadHtml = 10001;
    private final int requestLogin = 30001;
    private String currentUrl; // 如果是分享的话，分享这个url.
    private boolean shareEnabled = true;//是否开启分享
    /**
     * Read from the "login" extra. When true, checkLogin demands a session, isSpecialUrl treats
     * every URL as special, and links get common parameters appended.
     */
    private boolean loginRequired = false;
    private boolean bindPhoneRequired = false;
    /**
     * True only when the starting link equals ApiUrls.getPointUrl(), ignoring case; it decides
     * whether a missing phone binding shows a dialog first or opens the bind screen directly.
     */
    private boolean linkIsHome;
    /**
     * Set by parseShareParams from the flushUrl query parameter and loaded after a successful
     * share-point request.
     */
    private String flushUrl;
    private BroadcastReceiver redPackReceiver;
    /**
     * Kept so onDestroy can dismiss the bind-phone dialog if it is still showing.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        loginRequired = getIntent().getBooleanExtra("login", false);
        bindPhoneRequired = getIntent().getBooleanExtra("bindphone", false);
        link = getIntent().getStringExtra("link");
        htmlContent = getIntent().getStringExtra("content");
        currentUrl = link;
        // Defaults to true; initViews can still turn it off through
        // ColorPalette.isShareDisabled().
        shareEnabled = getIntent().getBooleanExtra("share", true);
        // When the "link" extra is absent, currentUrl is null and equalsIgnoreCase returns false,
        // so linkIsHome stays false.
        if (ApiUrls.getPointUrl().equalsIgnoreCase(currentUrl)) {
            linkIsHome = true;
        }
        // Runs the login and bind-phone checks before the views are built. A failed check only
        // starts another activity, whose result arrives in onActivityResult.
        shareToSinaWeibo();

        initViews();

        // Only the NOTICE_REDPACK_WX action triggers the share-point request; a null intent is
        // ignored.
        redPackReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if ("NOTICE_REDPACK_WX".equalsIgnoreCase(intent.getAction())) {
                    requestSharePoint();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTICE_REDPACK_WX");
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(redPackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(redPackReceiver, filter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView2 != null) {
            // Pairs with pauseTimers in onDestroy. These calls act on the timers of every WebView
            // in the process, not only this one.
            webView2.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (webView2!=null){
                // The page is stopped and replaced with blank markup before its views are removed
                // and the WebView is destroyed. After destroy the WebView must not be used again.
                webView2.pauseTimers();
                webView2.stopLoading();
                // 使用removeAllViews之前先加载个空白html页面
                webView2.loadData("<a></a>", "text/html", "utf-8");
                webView2.removeAllViews();
                webView2.destroy();
            }

            // Releases the receiver registered in onCreate.
            if (redPackReceiver!=null){
                unregisterReceiver(redPackReceiver);
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs checkLogin and then checkBindPhone, stopping at the first check that starts another
     * flow. It is called again after a login result, a bind-phone result and a member-info reload,
     * so the checks repeat until both pass or the screen closes.
     */
    private void shareToSinaWeibo() {
        if (!checkLogin()) {
            return;
        }
        if (!checkBindPhone()) {
            return;
        }
    }

    private boolean checkLogin() {
        // Returns true when login is not required or a session exists. Otherwise it opens
        // UserLoginActivity with requestLogin and returns false.
        if (loginRequired && !UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(AdActivity.this, UserLoginActivity.class);
            startActivityForResult(intent, requestLogin);
            overridePendingTransition(R.anim.push_top_in, 0);
            return false;
        }
        return true;
    }

    /*验证是否绑定手机*/
    private boolean checkBindPhone() {
        if (bindPhoneRequired) {
            LoginInfo info = UserSession.getInstance().getLoginInfo();
            // Missing or disabled login info makes the method reload member info and return false
            // at once; the callback below continues the flow.
            if (info == null || !info.isEnabled()) {
                AccountApi.loadMemberInfo(new AccountApi.LoginCallback() {
                    @Override
                    public void onLoginSuccess(Feed feed) {
                        LoginInfo info = UserSession.getInstance().getLoginInfo();
                        if (info == null || !info.isEnabled()) {
                            // For the point link a confirmation dialog comes first; any other link
                            // opens UserBindPhoneActivity directly.
                            if (linkIsHome) {
                                showBindPhoneDialog();
                            } else {
                                gotoBindPhone();
                            }
                        } else {
                            // The info is now enabled, so calling shareToSinaWeibo again passes
                            // both checks.
                            shareToSinaWeibo();
                        }
                    }

                    @Override
                    public void onLoginFailed(String error) {
                        // A failed reload is handled the same way as an unbound phone.
                        if (linkIsHome) {
                            showBindPhoneDialog();
                        } else {
                            gotoBindPhone();
                        }
                    }

                    @Override
                    public void onRequestStart() {

                    }
                });
                return false;
            }
            return true;
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webHtmlView = (CommonWebHtmlView) findViewById(R.id.webview);
        // The WebView held by CommonWebHtmlView; every client, setting and load below targets it.
        webView2 = webHtmlView.getWebView();
        progressBar = (ProgressBar) findViewById(R.id.progress);
        actionBar = (PinkActionBar) findViewById(R.id.pink_actionbar);
        actionBar.setTitle(title);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setRightKey(PinkActionBar.RightKeyType.IMAGE, R.drawable.refresh,
                new PinkActionBar.IActionBarClickListener() {
                    @Override
                    public void onActionBarClicked() {
                        progressBar.setVisibility(View.VISIBLE);
                        webView2.reload();
                    }
                });
        // Quits only when the link is not accepted by isHttpUrl and the content extra is absent.
        // finish does not stop this method, so the return keeps the rest of the setup from
        // running.
        if (!StringUtil.isHttpUrl(link) && htmlContent == null) {
            AppToast.ShowToast("内容或活动链接无效");
            finish();
            return;
        }
        // A global switch that overrides the share extra.
        if (ColorPalette.isShareDisabled()) {
            shareEnabled = false;
        }
        webHtmlView.setOnLoadCompleteListener(this);
        try {
            webView2.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is hidden only when progress reaches exactly 100; onUrlLoaded shows
                    // it again.
                    if (100 == newProgress) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            webView2.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String data) {
                    // 记录当前的URL
                    currentUrl = data;
                    if (data.contains("appCatch=0") || data.contains("intent://")) {
                        handleUrl(view, data);
                        return true;
                    } else {
                        if (!data.contains("intent://") && (isShareUrl(data) || loginRequired)) {
                            data = appendCommonParams(data);
                        }
                        handleUrl(view, data);
                        return true;
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling means any page with a certificate error is not loaded.
                    handler.cancel();
                }
            });
            // The bridge gets this activity as its JsListener, so page script calls arrive at
            // shareFromJs, shareWithExtra, closeFromJs and the other listener methods; the second
            // argument is the name the script uses.
            webView2.addJavascriptInterface(new JsBridge(this, webView2, this),
                    "gewara");
            WebSettings webSettings = webView2.getSettings();
            // Passwords and form data are not stored, and LOAD_NO_CACHE makes every load fetch
            // from the network.
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);// 隐藏(不支持)缩放工具
            webSettings.setBuiltInZoomControls(false);// 不支持缩放
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // A non-empty link takes priority over htmlContent, and only this branch rewrites the
            // user agent.
            if (StringUtil.isNotEmpty(link)) {
                setUserAgent(webSettings);
                if (!link.contains("intent://") && (isShareUrl(link) || loginRequired)) {
                    link = appendCommonParams(link);
                }
                webView2.loadUrl(link);
            } else if (StringUtil.isNotEmpty(htmlContent)) {
                // The HTML is handed to CommonWebHtmlView through loadHtmlHandler, and the
                // progress bar is hidden at once instead of waiting for progress to reach 100.
                Message msg = loadHtmlHandler.obtainMessage(msgLoadHtml);
                msg.obj = htmlContent;
                loadHtmlHandler.sendMessage(msg);
                progressBar.setVisibility(View.GONE);
            } else {
                AppToast.ShowToast("内容或活动链接无效");
                finish();
            }
        } catch (Exception e) {
            // Any exception during setup ends with the same invalid-content toast and closes the
            // screen.
            AppToast.ShowToast("内容或活动链接无效");
            finish();
        }
    }

    /**
     * 在UserAgent中添加客户端信息
     *
     * @param settings
     */
    private void setUserAgent(WebSettings settings) {
        // Extends the WebView's default agent with space-separated tokens: a name token followed
        // by PrefsHelper.lastValue, fixed appkey and type tokens, then appSource, deviceId, imei
        // and the city code. The result looks like "<default> …/<lastValue> appkey/…
        // citycode/<code>".
        StringBuilder agent = new StringBuilder();
        String oldAgent = settings.getUserAgentString();
        agent.append(oldAgent);
        agent.append(" ");
        agent.append("GewaraDrama/");
        agent.append(PrefsHelper.lastValue);
        agent.append(" appkey/androiddrama");
        agent.append(" appSource/");
        agent.append(ColorPalette.appSource);
        agent.append(" apptype/drama osType/ANDROID from/appandroiddrama deviceId/");
        agent.append(ColorPalette.deviceId);
        agent.append(" imei/");
        agent.append(ColorPalette.imei);
        agent.append(" ");
        agent.append("citycode/");
        agent.append(DateUtils.getCityCode());
        settings.setUserAgentString(agent.toString());
    }

    /**
     * A case-sensitive substring test against four fixed http address prefixes; it returns true if
     * any of them occurs anywhere in url.
     */
    private boolean isShareUrl(String url) {
        if (url.contains("http://m.company.example")
                || url.contains("http://m137.company.example:81")
                || url.contains("http://testwap.company-test.example")
                || url.contains("http://www.company.example")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onUrlLoaded() {
        // The progress bar becomes visible on each reported load, and onProgressChanged hides it
        // again at 100.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history while there is history; only then does the key reach
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView2 != null
                && webView2.canGoBack()) {
            webView2.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isSpecialUrl(String url) {
        // When login is required, every URL counts as special and therefore goes through the login
        // branch of loadUrl.
        if (loginRequired) {
            return true;
        }
        return super.isSpecialUrl(url);

    }

    @Override
    public void loadUrl(WebView v, String url) {
        // Stores the view and URL in inherited fields so that the 1002 result in onActivityResult
        // can resume this same load after login.
        webView = v;
        this.url = url;
        // A special URL loads with common parameters when a session exists. Otherwise the login
        // screen opens with code 1002 and nothing loads yet.
        if (isSpecialUrl(url)) {
            if (UserSession.getInstance().isLoggedIn()) {
                super.loadUrl(webView, appendCommonParams(url));
            } else {
                Intent intent = new Intent(AdActivity.this, UserLoginActivity.class);
                startActivityForResult(intent, 1002);
                overridePendingTransition(R.anim.push_top_in, 0);
            }
        } else {
            super.loadUrl(v, url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful binding re-runs the checks; a cancelled one closes the screen because the
        // content requires a bound phone.
        if (requestCode == requestBindPhone) {
            if (resultCode == RESULT_OK) {
                shareToSinaWeibo();
            } else {
                this.finish();
            }

        } else if (requestCode == requestLogin) {
            if (resultCode == RESULT_OK) {
                String originalLink = getIntent().getStringExtra("link");
                if (webView2 != null && StringUtil.isNotEmpty(originalLink) && !originalLink.contains("intent://")) {
                    link = appendCommonParams(originalLink);
                    webView2.loadUrl(link);
                }
                shareToSinaWeibo();
            } else {
                this.finish();
            }
        } else {
            // Any other request code that was not successful only shows a toast, and the screen
            // stays open.
            if (resultCode != RESULT_OK) {
                AppToast.ShowToast("登陆失败或已取消！");
            } else {// 登陆成功
                if (requestCode == 1001) {
                } else if (requestCode == 1002) {
                    // Resumes the load that loadUrl deferred, using the webView and url it stored.
                    super.loadUrl(webView, appendCommonParams(url));
                }

                // Code 30002 calls the page's callRunBox script function once the result is OK.
                if (requestCode == 30002) {
                    if (resultCode == RESULT_OK) {
                        if (webView2 != null) {
                            webView2.loadUrl("javascript:callRunBox()");
                        }
                    } else {
                        this.finish();
                    }
                }
            }
        }
    }


    @Override
    public void onLoadComplete() {


    }

    private ShareData buildShareData() {
        // Fallback share content built from title and currentUrl, with the image and most body
        // texts left null. buildShareUrl reads currentUrl when it is called, so the link reflects
        // the most recently navigated page.
        BaseShareVO shareVO = new BaseShareVO() {
            @Override
            public String buildShareUrl() {
                return currentUrl;
            }

            @Override
            public String buildShareImage() {
                return null;
            }

            @Override
            public String buildShareWXTitle() {
                return title;
            }

            @Override
            public String buildShareWXContent() {
                return null;
            }

            @Override
            public String buildShareWXTLTitle() {
                return title;
            }

            @Override
            public String buildShareWXTLContent() {
                return null;
            }

            @Override
            public String buildShareSinaContent() {
                return title + "  " + currentUrl;
            }

            @Override
            public String buildShareQQTitle() {
                return title;
            }

            @Override
            public String buildShareQQContent() {
                return null;
            }

        };
        ShareData shareData = new ShareData<>(shareVO);
        // The app icon is decoded again on every call and used as the thumbnail.
        shareData.thumbnail = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon);
        return shareData;
    }

    /**
     * Every share channel below returns the same fallback data from buildShareData.
     */
    @Override
    public ShareData createWechatContent() {
        return buildShareData();
    }

    @Override
    public ShareData createWechatTimelineContent() {
        return buildShareData();
    }

    @Override
    public ShareData createQqContent() {
        return buildShareData();
    }

    @Override
    public ShareData createQzoneContent() {
        return buildShareData();
    }

    @Override
    public ShareData createWeiboContent() {
        return buildShareData();
    }

    @Override
    public ShareData createSmsContent() {
        return buildShareData();
    }

    @Override
    public boolean parseShareParams(String mExtra) {
        Uri uri = Uri.parse(mExtra);
        // flushUrl is overwritten only by a non-empty parameter, so an earlier value survives
        // extras that lack one. The base class then parses the same string.
        if (StringUtil.isNotEmpty(uri.getQueryParameter("flushUrl"))) {
            flushUrl = uri.getQueryParameter("flushUrl");
        }
        return super.parseShareParams(mExtra);
    }

    private void showBindPhoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("小格温馨提示");
        builder.setMessage("领红包需要绑定手机号哦~");
        // Binding continues through gotoBindPhone. Both refusal paths, the button and the back
        // key, dismiss the dialog and close the screen.
        builder.setPositiveButton("现在去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoBindPhone();
            }
        });
        builder.setNegativeButton("算了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                // Returning false lets the dialog keep its normal key handling after this listener
                // runs.
                return false;
            }
        });
        dialog = builder.create();
        dialog.setOwnerActivity(this);
        // The owner was set to this activity on the line above, so this check passes and the
        // dialog is shown.
        if (dialog.getOwnerActivity() != null) {
            dialog.show();
        }

    }

    private void gotoBindPhone() {
        Intent intent = new Intent(this, UserBindPhoneActivity.class);
        // The result comes back to the requestBindPhone branch of onActivityResult.
        startActivityForResult(intent, requestBindPhone);
    }

    private void requestSharePoint() {
        HashMap<String, String> params = new HashMap<>();
        // Only the method parameter is sent; the response is cast to OrderResult, and error
        // responses are ignored.
        params.put("method", "com.gewara.mobile.member.sharePointByWeixin");
        FeedRequest request = new FeedRequest(3, params, new ResponseCallbacks.ResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                onSharePointResult((OrderResult) response);
            }

            public void onSharePointResult(OrderResult result) {
                // The page is reloaded with flushUrl only when the result reports success and a
                // flushUrl was supplied.
                if (result != null && result.success() && StringUtil.isNotEmpty(flushUrl)) {
                    webView2.loadUrl(flushUrl);
                }

            }
        });
        HttpService.VOLLEY.startCashLoad(null, request, true);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_ad;
    }

    @Override
    public void shareFromJs(String title, String desc, String url,
                            String imgUrl) {
        // Each empty argument keeps the previously stored share value, so several calls can fill
        // in the fields piece by piece.
        if (StringUtil.isNotEmpty(desc)) {
            shareContent = desc;
        }
        if (StringUtil.isNotEmpty(imgUrl)) {
            shareLogo = imgUrl;

            shareLogo=shareLogo+(shareLogo.contains("?") ? "&" : "?")+"w=300&h=300"   ;
            // The bitmap arrives asynchronously and is stored in shareBitmap only when the
            // response is not null.
            HttpService.VOLLEY.startImageRequest(shareLogo, 300, 300,
                    new ResponseCallbacks.ResponseListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResponse(Object response) {
                            onBitmapLoaded((Bitmap) response);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                shareBitmap = bitmap;
                            }
                        }
                    });
        }
        if (StringUtil.isNotEmpty(url)) {
            shareUrl = url;
        }
        if (StringUtil.isNotEmpty(title)) {
            shareTitle = title;
        }
        // The share key is installed only once content, logo, title and URL are all non-empty.
        if (StringUtil.isNotEmpty(shareContent)
                && StringUtil.isNotEmpty(shareLogo)
                && StringUtil.isNotEmpty(shareTitle)
                && StringUtil.isNotEmpty(shareUrl)) {
            // Bridge calls from page script run off the main thread, so the view changes are
            // posted to loadHtmlHandler, which was created with the activity on its thread.
            loadHtmlHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The wider padding leaves room for two right-side keys.
                    actionBar.setTitlePadding(DisplayUtil.dpToPx(AdActivity.this,40),0,DisplayUtil.dpToPx(AdActivity.this,70),0);
                    actionBar.setRightKey(PinkActionBar.RightKeyType.IMAGE,
                            R.drawable.icon_share_new,
                            new PinkActionBar.IActionBarClickListener() {

                                @Override
                                public void onActionBarClicked() {
                                    // The SharePresenter is created on the first tap and reused
                                    // after that.
                                    if (null == shareDialog) {
                                        shareDialog = new SharePresenter(
                                                AdActivity.this);
                                    }
                                    ShareData shareData = buildDefaultShare();
                                    shareData.image = shareBitmap;
                                    shareDialog.setShareContent(shareData);
                                    shareDialog.share();
                                }
                            });
                    // Refresh moves to the second right key because the share button now occupies
                    // the first.
                    actionBar.set2ndRightKey(R.drawable.refresh, new PinkActionBar.IActionBarClickListener() {
                        @Override
                        public void onActionBarClicked() {
                            progressBar.setVisibility(View.VISIBLE);
                            webView2.reload();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void shareWithExtra(String title, String desc, String url,
                               String imgUrl, String extra) {
        // extra is ignored; the call behaves exactly like shareFromJs.
        shareFromJs(title, desc, url, imgUrl);
    }

    @Override
    public void reportEvent(String eventId, String eventName, String price, String quantity, String param) {
    }

    @Override
    public void closeFromJs() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with h5_positive_close set to true, so it can tell that
        // the page asked to close.
        intent.putExtra("h5_positive_close", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageReady() {

    }

    private SharePresenter shareDialog;

    @SuppressLint("HandlerLeak")
    private Handler loadHtmlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj carries the HTML string that initViews placed in it.
                case msgLoadHtml:
                    String content = (String) msg.obj;
                    webHtmlView.setCommonWebHtmlView(content);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onNotify(String params) {
    }

}
