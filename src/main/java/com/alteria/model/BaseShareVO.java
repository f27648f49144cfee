package com.alteria.model;

import java.io.Serializable;

/**
 * 用于分享的Model
 */
public abstract class BaseShareVO implements Serializable {

	private static final long serialVersionUID = -6415775122850032875L;

	/**
	 * 返回QQ分享title
	 * 
	 * @return
	 */
	public abstract String buildShareQQTitle();

	/**
	 * 返回微信好友分享的title
	 * 
	 * @return
	 */
	public abstract String buildShareWXTitle();

	/**
	 * 返回微信朋友圈分享的title
	 * 
	 * @return
	 */
	public abstract String buildShareWXTLTitle();

	/**
	 * 返回分享的totalContent
	 * 
	 * @return
	 */
	public abstract String buildShareQQContent();

	/**
	 * 返回微信分享的totalContent
	 * 
	 * @return
	 */
	public abstract String buildShareWXContent();

	/**
	 * 返回微信分享的totalContent
	 * 
	 * @return
	 */
	public abstract String buildShareWXTLContent();

	/**
	 * 详情页分享url，用于新浪分享内容中
	 * 
	 * @return
	 */
	public abstract String buildShareUrl();

	/**
	 * 获取分享图标Url
	 * 
	 * @return
	 */
	public abstract String buildShareImage();

	/**
	 * 拼凑新浪的totalContent-->buildShareContent + buildShareUrl
	 * 
	 * @return
	 */
	public abstract String buildShareSinaContent();

}
