/*
 * Raises the ShareSDK authorization screen's title bar to a minimum height of 48dp, but only when
 * getPlatformName() returns "SinaWeibo"; other platforms keep the default.
 */
package com.alteria.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.android.core.platform.ScreenUtil;

public class ShareSDKSinaWeiboAdapter extends AuthorizeAdapter {
	
	public void onCreate(){
		super.onCreate();
		String platformName = getPlatformName();
		if("SinaWeibo".equals(platformName)){
			getTitleLayout().setMinimumHeight(ScreenUtil.dip2px(getActivity(), 48.0F));
		}
	}

}
