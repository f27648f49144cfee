/* Stand-in for the WeChat SDK's BaseReq (no registry serves the WeChat SDK): what every request to WeChat carries. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	public abstract int getType();
}
