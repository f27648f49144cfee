/*
 * Builds the URLs the app talks to from stored preferences or fixed hosts. getOpenApiUrl prefers a
 * non-blank API_PATH preference and falls back to the default endpoint. The points and red-packet
 * pages then pick the production or test page by checking which host that endpoint contains.
 */
package unnamed;

import com.android.core.util.SharedUtil;
import com.android.core.util.StrUtil;

/**
 * <h1>各API接口链接<br>
 */
public class ApiUrls {

	/** 图片上传接口 */
	public static String uploadUrl = SharedUtil.getPreferBool("IS_DEBUG", true) ? "http://img.ticketapp-cn.example/common/uploadPicture4Json.xhtml" : "http://imgtest.ticketapp-cn.example/common/uploadPicture4Json.xhtml";

	/**
	 * <h1>取得Open API
	 */
	public static String getOpenApiUrl() {
		String path = SharedUtil.getPreferStr("API_PATH");
		return StrUtil.isNotBlank(path) ? path : "http://openapi.ticketapp.example/router/rest";
	}

	/**
	 * A URL containing the listed IP-and-port or the production API host maps to the production
	 * points page; every other non-blank URL maps to the test page.
	 */
	public static String getPointUrl() {
		String url = getOpenApiUrl();
		if (StrUtil.isNotBlank(url)) {
			if (url.contains("203.0.113.10:82")
					|| url.contains("openapi.ticketapp.example")) {
				return "http://m.ticketapp.example/touch/app/point/index.xhtml";
			}
			else {
				return "http://testwap.ticketapp-test.example/touch/app/point/index.xhtml";
			}
		}
		return "http://testwap.ticketapp-test.example/touch/app/point/index.xhtml";
	}

	/**
	 * <h1>领红包页面的地址</h1>
	 */
	public static String getRedPacketUrl() {
		String url = getOpenApiUrl();
		if (url.contains("203.0.113.10:82") || url.contains("openapi.ticketapp.example")) {
			return "http://m.ticketapp.example/touch/app/redpacket/index.xhtml";
		}
		return "http://testwap.ticketapp-test.example/touch/app/redpacket/index.xhtml";
	}

	/**
	 * <h1>微生活的地址</h1>
	 */
	public static String getWalaUrl(String method) {
		return "http://m.ticketapp.example/wala/" + method;

	}

	/**
	 * <h1>影片影片访问的地址</h1>
	 */
	public static String getMovieShareUrl(String movieId) {
		// The share and share-link URLs are both the movie detail page, e.g. id 42 gives
		// ...moviedetail.xhtml?movieid=42.
		return getMovieDetailUrl(movieId);
	}

	public static String getShareLinkUrl(String movieId) {
		return getMovieShareUrl(movieId);
	}

	public static String getMovieDetailUrl(String movieid) {
		return "http://m.ticketapp.example/touch/share/moviedetail.xhtml?movieid=" + movieid;
	}

	public static String getWalaUrlForKey(String method, String key) {
		return getWalaUrl(method);
	}

}
