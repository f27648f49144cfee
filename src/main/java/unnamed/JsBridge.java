package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页与客户端的桥：以 addJavascriptInterface 注册到 WebView，网页调用的方法转给 {@link JsListener}。
 * 这些方法在 WebView 的 JS 线程上被调用，界面操作由监听者自己切回主线程。
 */
public class JsBridge {

	private final Activity activity;
	private final WebView webView;
	private final JsListener listener;

	public JsBridge(Activity activity, WebView webView, JsListener listener) {
		this.activity = activity;
		this.webView = webView;
		this.listener = listener;
	}

	public Activity getActivity() {
		return activity;
	}

	public WebView getWebView() {
		return webView;
	}

	/** 网页设置分享内容 */
	@JavascriptInterface
	public void share(String title, String desc, String url, String imgUrl) {
		if (listener != null) {
			listener.shareFromJs(title, desc, url, imgUrl);
		}
	}

	/** 网页设置分享内容，带附加参数 */
	@JavascriptInterface
	public void shareWithExtra(String title, String desc, String url, String imgUrl, String extra) {
		if (listener != null) {
			listener.shareWithExtra(title, desc, url, imgUrl, extra);
		}
	}

	/** 网页上报统计事件 */
	@JavascriptInterface
	public void reportEvent(String eventId, String eventName, String price, String quantity, String param) {
		if (listener != null) {
			listener.reportEvent(eventId, eventName, price, quantity, param);
		}
	}

	/** 网页要求关闭页面 */
	@JavascriptInterface
	public void close() {
		if (listener != null) {
			listener.closeFromJs();
		}
	}

	/** 网页加载完成 */
	@JavascriptInterface
	public void pageReady() {
		if (listener != null) {
			listener.onPageReady();
		}
	}

	/** 网页通知客户端 */
	@JavascriptInterface
	public void notifyApp(String params) {
		if (listener != null) {
			listener.onNotify(params);
		}
	}

	public interface JsListener {
		void shareFromJs(String title, String desc, String url, String imgUrl);

		void shareWithExtra(String title, String desc, String url, String imgUrl, String extra);

		void reportEvent(String eventId, String eventName, String price, String quantity, String param);

		void closeFromJs();

		void onPageReady();

		void onNotify(String params);
	}
}
