/*
 * Activity record that also supplies share text. Every title variant uses buildShareTitle, and the
 * QQ and WeChat content variants use buildShareContent. The Sina content appends the share URL to
 * that content.
 */
package com.alteria.model;

import unnamed.StringUtil;

/**
 * 活动列表模块----活动vo
 * 
 */
public class Activity extends BaseShareVO {

	private static final long serialVersionUID = 1L;
	public String activityid;
	public String title;
	public String logo;
	public String bodyFirstPic;// 活动详情的第一张图片
	public String content;// 活动详情
	public String fromtime;
	public String duetime;
	public String startdate;
	public String enddate;
	public String address;
	public String priceinfo;
	public String memberid;
	public String nickname;
	public String headpic;
	public String pointx;
	public String pointy;
	public String starttime;
	public String endtime;
	public String isJoin;// 参加 1为参加,0为不参加
	public String isJointForm;// 是否需要表单 1需要表单
	public String membercount;// 多少人参加
	public String replycount;// 多少人评论
	public String clickedtimes;
	public String collectedtimes;
	public String joinUrl;
	public boolean isOfficial;// 是否官方活动
	public String ispay;
	public String activityDescribe;
	public String hasMpi;

	/**
	 * Example: title "Jazz", startdate "A" and enddate "B" give 《Jazz》-A ~ B followed by the fixed
	 * closing text; an empty field just drops its piece.
	 */
	public String buildShareContent() {
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isNotEmpty(this.title)) {
			sb.append("《").append(this.title).append("》-");
		}
		// Dates are added only as a pair; if one date is missing, both are dropped.
		if (StringUtil.isNotEmpty(this.startdate) && StringUtil.isNotEmpty(this.enddate)) {
			sb.append(this.startdate).append(" ~ ").append(this.enddate);
		}
		sb.append(" 很多小伙伴都参加了，就等你咯！").append(" @示例票务平台");
		return sb.toString();
	}

	@Override
	public String buildShareUrl() {
		StringBuilder sb = new StringBuilder();
		// A null activityid leaves the parameter value empty instead of writing "null".
		sb.append("http://m.ticketapp.example/touch/activity/movieAcDetail.xhtml").append("?activityid=")
				.append(this.activityid == null ? "" : this.activityid);
		return sb.toString();
	}

	public String buildShareTitle() {
		// Returns "" whenever StringUtil.isNotEmpty rejects the title.
		return StringUtil.isNotEmpty(this.title) ? this.title : "";
	}

	@Override
	public String buildShareImage() {
		// Returns logo as is, which may be null.
		return logo;
	}

	@Override
	public String buildShareQQTitle() {
		return buildShareTitle();
	}

	@Override
	public String buildShareWXTitle() {
		return buildShareTitle();
	}

	@Override
	public String buildShareWXTLTitle() {
		return buildShareTitle();
	}

	@Override
	public String buildShareQQContent() {
		return buildShareContent();
	}

	@Override
	public String buildShareWXContent() {
		return buildShareContent();
	}

	@Override
	public String buildShareSinaContent() {
		StringBuilder sb = new StringBuilder();
		// Joins the content and the URL with one space.
		return sb.append(buildShareContent()).append(" ").append(buildShareUrl()).toString();
	}

	@Override
	public String buildShareWXTLContent() {
		return buildShareContent();
	}

}
