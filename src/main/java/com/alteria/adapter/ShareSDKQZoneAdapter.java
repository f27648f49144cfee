/*
 * Gives the ShareSDK QZone web-share screen's title bar a minimum height of 48dp, converted to
 * pixels, after super.onCreate() has built the screen.
 */
package com.alteria.adapter;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.android.core.platform.ScreenUtil;

public class ShareSDKQZoneAdapter extends QZoneWebShareAdapter{
	
	public void onCreate(){
		super.onCreate();
		getTitleLayout().setMinimumHeight(ScreenUtil.dip2px(getActivity(), 48.0F));
	}
}
