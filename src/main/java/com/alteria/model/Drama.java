package com.alteria.model;

import java.io.Serializable;
import java.util.List;

import unnamed.StringUtil;

/**
 * 话剧详情
 */
public class Drama extends BaseShareVO implements Serializable {

	private static final long serialVersionUID = 1L;
	public String dramaid;// 话剧id
	public String dramaname;// 话剧名
	public String dpicount;// 照片数
	public String generalmark;// 评分
	public String iscollect;// 已收藏
	public String collectedtimes;// 收藏人数
	public String replycount;// 点评数
	public String state;// 状态 0代售 1 热卖
	public String content;// 简介
	public String prices;// 价格信息
	public String logo;// 封面大图

	/**
	 * Derived from content by getShortcontent; kept as a field so the last computed value stays
	 * when content is later empty.
	 */
	private String shortcontent;
	public String highlight;// 亮点
	public String wapurl;
	public String director;// 导演
	public String actors;// 演员
	public String type;// 剧种
	public String warmPrompt;
	public String dramaPicture;// 图片路径前缀
	public String theatreaddress;// 剧场地址
	public String theatrenames;// 剧场

	public String opustype;
	public String opuslink;
	public String openOpus;
	public String openSeat;
	public String openExpress;
	public String prioritize;// 优先期
	public String prepay;// 在线支付
	public String remindtext;// 倒计时文案
	public String remindcontent;
	public String remindtime;// 倒计时时间
	public String remind;// 是否倒计时
	public String citycode;
	public String cityname;

	public String showCal;// 1：显示演出季，
	public String openTeam;
	public String pretype;
	public String periodcount;
	public String boughtcount;// 购买数
	public String clickedtimes;// 点击数 即浏览数

	public String buyCount;
	public String bindmobile;
	public String englishname;
	public String releasedate;// 演出日期起
	public String enddate;// 演出日期止
	public String language;// 语言
	public String promo;
	public String length;// 时长
	public String openMachine;

	public List<ContentItem> dramaContents;

	public List<Strategy> faqs;

	// 攻略
	public List<Strategy> strategies;

	public String appToText;
	public String appToLink;
	public String appTopPic;

	public String isscan;// 看过 1已看过 0未看过
	public String dramatype;// 类别 drama话剧 concert演唱会 …
	public String ticketnotice;// 购票须知，按行分隔
	public String addtime;// 浏览时间（足迹）

	private boolean equalYear;// 足迹列表中的年份标题行
	private boolean equalMonth;// 足迹列表中某月的第一项

	/**
	 * 获取简介
	 */
	public String getShortcontent() {
		// When content is null or empty the previous shortcontent is returned unchanged, which may
		// be null.
		if (StringUtil.isNotEmpty(content)) {
			// Truncation runs before tag stripping, so the 600 limit counts markup characters and
			// the stripped text can come out shorter.
			shortcontent = StringUtil.truncate(content, 600);
			shortcontent = StringUtil.stripHtml(shortcontent);
		}
		return shortcontent;
	}

	/**
	 * 获取标题
	 */
	public String buildShareTitle() {
		return StringUtil.isNotEmpty(dramaname) ? dramaname : "";
	}

	@Override
	public String buildShareUrl() {
		// A null dramaid gives a URL that ends in "dramaid=".
		return "http://m.showhub.example/drama/dramaDetail.xhtml?dramaid=" + (dramaid == null ? "" : dramaid);
	}

	/**
	 * 获取内容
	 */
	public String buildShareContent() {
		StringBuilder builder = new StringBuilder();
		// Each missing part is replaced by an empty string or skipped, e.g. dramaname "Hamlet",
		// type "drama", releasedate "A", enddate "B", theatrenames "C" and no highlight give
		// "#Hamlet#@演出乐园：drama《Hamlet》-AB(C)" with "至" between A and B.
		builder.append("#").append(StringUtil.isNotEmpty(dramaname) ? dramaname : "").append("#")
				.append("@演出乐园：");
		builder.append(StringUtil.isNotEmpty(type) ? type : "");
		builder.append("《").append(StringUtil.isNotEmpty(dramaname) ? dramaname : "").append("》-");
		builder.append(StringUtil.isNotEmpty(releasedate) ? releasedate : "");
		if (StringUtil.isNotEmpty(enddate)) {
			builder.append("至").append(enddate);
		}
		if (StringUtil.isNotEmpty(theatrenames)) {
			builder.append("(").append(theatrenames).append(")");
		}
		if (StringUtil.isNotEmpty(highlight)) {
			builder.append("-「").append(highlight).append("」");
		}
		return builder.toString();
	}

	/**
	 * 获取图标
	 */
	@Override
	public String buildShareImage() {
		return logo;
	}

	public boolean hasOpus() {
		// The empty check guards the null case before equalsIgnoreCase, so "y" and "Y" both count
		// and null returns false.
		return StringUtil.isNotEmpty(opustype) && opustype.equalsIgnoreCase("Y");
	}

	public boolean hasLink() {
		return StringUtil.isNotEmpty(opuslink);
	}

	public boolean hasTeam() {
		return StringUtil.isNotEmpty(openTeam) && openTeam.equalsIgnoreCase("1");
	}

	public boolean hasPrioritize() {
		return StringUtil.isNotEmpty(prioritize) && prioritize.equalsIgnoreCase("Y");
	}

	public boolean hasPrepay() {
		return StringUtil.isNotEmpty(prepay) && prepay.equalsIgnoreCase("Y");
	}

	/**
	 * Only the code "E" in any case counts; any other value, null included, returns false.
	 */
	public boolean hasPretype() {
		return StringUtil.isNotEmpty(pretype) && pretype.equalsIgnoreCase("E");
	}

	/**
	 * 是否已设置倒计时
	 */
	public boolean isRemind() {
		return StringUtil.isNotEmpty(remind) && "Y".equalsIgnoreCase(remind);
	}

	/**
	 * 已收藏
	 */
	public boolean isCollected() {
		// Exact match on "1"; null or any other value means not collected.
		return "1".equals(iscollect);
	}

	public int getCollectedTimes() {
		int count = 0;
		try {
			// Integer.parseInt throws on null or non-numeric text, which the catch turns into a
			// count of 0.
			count = Integer.parseInt(collectedtimes);
		} catch (Exception e) {
		}
		return count;
	}

	public boolean isEqualYear() {
		return equalYear;
	}

	public void setEqualYear(boolean equalYear) {
		this.equalYear = equalYear;
	}

	public boolean isEqualMonth() {
		return equalMonth;
	}

	public void setEqualMonth(boolean equalMonth) {
		this.equalMonth = equalMonth;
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
		// Sina text is the shared content plus a space and the share URL.
		return buildShareContent() + " " + buildShareUrl();
	}

	@Override
	public String buildShareWXTLContent() {
		return buildShareContent();
	}

}
