/*
 * Wraps a DramaOpus given through setDramaOPus and builds share text from its title, publish date,
 * image and ids. Every builder except buildShareUrl reads mDramaOpus without a null check, so the
 * setter must run before any share method is used. The Sina content is capped in length before the
 * URL is appended.
 */
package com.alteria.model;

import unnamed.DramaOpus;

/**
 * 剧目
 */
public class Opus extends BaseShareVO {

	private static final long serialVersionUID = 1L;
	private DramaOpus mDramaOpus;

	public void setDramaOPus(DramaOpus dramaOPus) {
		mDramaOpus = dramaOPus;
	}

	public String buildShareTitle(){
		return "你知道“" + mDramaOpus.title + "”的故事吗？";
	}

	@Override
	public String buildShareUrl() {
		// Null-safe: with no opus set, both ids are empty and the URL ends in "opusid=&dramaid=".
		return "http://m.showhub.example/drama/opus/oupsDetail.xhtml?opusid=" + (mDramaOpus == null ? "" : mDramaOpus.opusId) + "&dramaid=" + (mDramaOpus == null ? "" : mDramaOpus.dramaId);
	}

	public String buildShareContent() {
		StringBuilder builder = new StringBuilder();
		builder.append("《").append(mDramaOpus.title).append("》-");
		builder.append(mDramaOpus.publishDate);
		builder.append(" @演出乐园");
		return builder.toString();
	}

	@Override
	public String buildShareImage(){
		return mDramaOpus.imageUrl;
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
		String content = buildShareContent();
		// Content over 130 characters keeps its first 121 and gains the 9-character "... @演出乐园",
		// so the capped text is exactly 130 characters before the space and URL are added.
		if (content.length() > 130) {
			content = content.substring(0, 121) + "... @演出乐园";
		}
		return content + " " + buildShareUrl();
	}

	@Override
	public String buildShareWXTLContent() {
		return buildShareContent();
	}
}
