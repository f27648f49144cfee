/*
 * A news article record that supplies share text through the BaseShareVO hooks. Title, content,
 * image and URL are built from its fields, and each platform-specific method forwards to them,
 * with the Sina one adding the URL after the content. newsContents holds the article body as a
 * list of text and image items.
 */
package com.alteria.model;

import java.io.Serializable;
import java.util.List;

import unnamed.StringUtil;

public class News extends BaseShareVO implements Serializable {

	private static final long serialVersionUID = -8246970186631976602L;
	public String newsId; // 消息ID
	public String categoryid; // 类型ID
	public String tag;
	public String title; // 标题
	public String content; // 内容
	public String linkSource; // 来源网站
	public String category;
	public String addtime; // 入库时间
	public String logo; // 图片
	public String iscollect;// 已收藏
	public String clickedtimes;// 点击数
	public String commentCount;// 评论数
	public String cityCode;

	public String tips;
	public String summary;

	public List<NewsContentItem> newsContents;

	@Override
	public String buildShareUrl() {
		// A null newsId gives a URL that ends in "nid=".
		return "http://m.showhub.example/touch/news/newsDetail.xhtml?nid=" + (newsId == null ? "" : newsId);
	}

	public String buildShareContent() {
		StringBuilder builder = new StringBuilder();
		// Example: title "T", addtime "A" and linkSource "S" give "《T》-A(S) @演出乐园"; without a
		// source the bracket part is left out.
		builder.append("《").append(StringUtil.isNotEmpty(title) ? title : "").append("》-");
		// Appended without an empty check, so a null addtime is written as the text "null".
		builder.append(addtime);
		if (StringUtil.isNotEmpty(linkSource)) {
			builder.append("(").append(linkSource).append(")");
		}
		builder.append(" @演出乐园");
		return builder.toString();
	}

	public String buildShareTitle() {
		return StringUtil.isNotEmpty(title) ? title : "";
	}

	@Override
	public String buildShareImage() {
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
		// Sina text is the shared content plus a space and the share URL.
		return buildShareContent() + " " + buildShareUrl();
	}

	@Override
	public String buildShareWXTLContent() {
		return buildShareContent();
	}

}
