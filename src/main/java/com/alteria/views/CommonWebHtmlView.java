/*
 * A frame that fills itself with a WebView and shows HTML in it along one of two paths. The
 * one-argument setter configures the WebView's settings and clients and loads the HTML directly.
 * The three-argument setter merges the HTML into a template read from a raw resource, which is
 * cached in a static field. That path sends the result through a Handler, which loads the merged
 * page, or a bundled error page when the id is empty or the merge failed. Optional listeners are
 * told when a page finishes and can take over link navigation.
 */
package com.alteria.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alteria.R;

import java.io.InputStream;
import java.io.Serializable;

import unnamed.StringUtil;
import unnamed.DisplayUtil;

/**
 * 通用的Html展示封装控件
 */
@SuppressWarnings("unused")
public class CommonWebHtmlView extends FrameLayout {

    public static final String TAG =CommonWebHtmlView.class.getSimpleName();
    private Context context;

    /**
     * Last HTML passed to the one-argument setter.
     */
    String content;

    private WebView mWebView;
    private IOverideUrl iOverideUrl;
    private OnLoadCompleteListener iLoadCompleteListener;
    /**
     * Template text shared by every instance; it is read from the raw resource only while this is
     * null or empty.
     */
    static String patternHtml;

    /**
     * Size query strings: index 0 is used when large images are off, 1 for screens 600 wide or
     * less, 2 for wider screens.
     */
    private static final String[] picArgs = {
            "w=200&h=200", "w=300&h=300", "w=600&h=600"
    };
    public static final int WEB_PAGE_OBJECT = 0x10000;

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the view; messages arrive only through direct handleMessage calls from
     * PatternLoader.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WEB_PAGE_OBJECT:
                    webPageObject((WebPageObject) msg.obj);
                    break;
            }
        }
    };

    public CommonWebHtmlView(Context context) {
        this(context, null);
    }

    public CommonWebHtmlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonWebHtmlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    /**
     * Settings and clients are reapplied on every call before loading, and no base URL is given.
     */
    public void setCommonWebHtmlView(String htmlContent) {
        this.content = htmlContent;
        setupWebView();
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    private void init(Context context) {
        mWebView = new WebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mWebView, params);

    }

    /**
     * Network images stay blocked while the page loads and are unblocked in onPageFinished, so
     * text appears before images are fetched.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(true);
        mWebView.setWebChromeClient(new ProgressChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (iLoadCompleteListener != null)
                    iLoadCompleteListener.onLoadComplete();
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When a handler is set, returning true stops the WebView from navigating by
                // itself and leaves the URL to that handler.
                if (iOverideUrl != null) {
                    iOverideUrl.reload(view, url);
                    return true;
                }
                return false;
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener iLoadCompleteListener) {
        this.iLoadCompleteListener = iLoadCompleteListener;
    }

    /**
     * Appends a size query after each match of the pattern ".jpg", picking the size from the
     * large-image setting and the screen width. The cast means the context must be an Activity
     * whenever large images are on.
     */
    private String parseContent(String content) {
        String parseHtml;
        if (!DisplayUtil.isLargeImageEnabled(context)) {
            parseHtml = content.replaceAll(".jpg", ".jpg?" + picArgs[0]);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = DisplayUtil.getScreenWidth(context);
            // For example, a width of 720 picks the 600-pixel variant, while 600 exactly picks the
            // 300-pixel one.
            if (width > 600) {
                parseHtml = content.replaceAll(".jpg", ".jpg?" + picArgs[2]);
            } else {
                parseHtml = content.replaceAll(".jpg", ".jpg?" + picArgs[1]);
            }
        }
        return parseHtml;
    }

    private String clearTag(String content) {
        return content;
    }

    public void setIOverideUrl(IOverideUrl iOverideUrl) {
        this.iOverideUrl = iOverideUrl;
    }

    /**
     * Unlike the one-argument setter, this does not call setupWebView; the given client replaces
     * the current one only when it is non-null.
     */
    public void setCommonWebHtmlView(String key, String htmlContent, WebViewClient client) {
        if (client != null) {
            mWebView.setWebViewClient(client);
        }
        PatternLoader pl = new PatternLoader(key, getRawPattern(), htmlContent);
        // run() is called directly, so the merge and the page load both happen on the calling
        // thread before this method returns.
        pl.run();
    }

    private void webPageObject(WebPageObject obj) {
        if (obj == null) return;
        if (mWebView != null) {
            // A failed merge carries an empty id, so it always ends on the error page; a
            // successful merge with a null or empty key does too.
            if (!obj.success || StringUtil.isEmpty(obj.id)) {
                mWebView.loadUrl("file:///android_asset/error_page.html");
            } else {
                mWebView.loadDataWithBaseURL(null, obj.htmlData, "text/html", "UTF-8", null);
            }
        }
    }

    private String getRawPattern() {
        if (patternHtml == null || patternHtml.length() <= 0) {
            try {
                InputStream in = getResources().openRawResource(R.raw.pattern);
                // The stream is read with one read call into a buffer sized by available(), and
                // the bytes are decoded with the platform default charset.
                byte[] b = new byte[in.available()];
                in.read(b);
                patternHtml = new String(b);
                in.close();
                return patternHtml;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure the empty string is returned and nothing is cached, so the next call
            // tries the resource again.
            return "";
        } else {
            return patternHtml;
        }
    }

    public interface OnLoadCompleteListener {
        public void onLoadComplete();
    }

    public interface IOverideUrl {
        public void reload(WebView view, String url);
    }

    class ProgressChromeClient extends WebChromeClient {
        private ProgressChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    class PatternLoader implements Runnable {
        private String pageId;
        private String pattern;
        private String content;

        @SuppressWarnings({"UnusedDeclaration"})
        public PatternLoader(String pageId, String pattern, String content) {
            this.pageId = pageId;
            this.pattern = pattern;
            this.content = content;
        }

        @Override
        public void run() {
            try {
                // Inserts the content at every occurrence of the fixed marker string in the
                // template; replace is literal, not a regex.
                pattern = pattern.replace("xxxxxxxxxx", content);
                WebPageObject webPageObject = new WebPageObject(true, pageId);
                webPageObject.htmlData = pattern;
                Message msg = new Message();
                msg.obj = webPageObject;
                msg.what = WEB_PAGE_OBJECT;
                // handleMessage is called in place rather than sending the message, so no queueing
                // or thread switch takes place.
                mHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.obj = new WebPageObject(false, "");
                msg.what = WEB_PAGE_OBJECT;
                mHandler.handleMessage(msg);
            }
        }

    }

    /**
     * Result of a template merge; the outer class sets htmlData after construction and reads all
     * fields directly.
     */
    public static class WebPageObject implements Serializable {
        public WebPageObject(boolean success, String id) {
            this.success = success;
            this.id = id;
        }

        private String htmlData;
        private boolean success = false;
        private String id;
    }
}
