/* Stand-in for ShareSDK's AuthorizeAdapter (no registry serves ShareSDK): the hook for customising the sign-in page.
 * The stand-in never shows that page, so no activity or title bar is ever attached and onCreate is never called. */
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.widget.LinearLayout;

public class AuthorizeAdapter {
	private Activity activity;
	private LinearLayout titleLayout;
	private String platformName;

	public void onCreate() {
	}

	public Activity getActivity() {
		return activity;
	}

	public LinearLayout getTitleLayout() {
		return titleLayout;
	}

	public String getPlatformName() {
		return platformName;
	}
}
