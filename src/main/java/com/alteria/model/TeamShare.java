/*
 * Supplies share text for a group: the share code serves as the link, and the title, content and
 * image feed each channel's build method.
 */
package com.alteria.model;

public class TeamShare extends BaseShareVO {

	private static final long serialVersionUID = 2457001900687084996L;

	public String sharecode;

	public String shareimg;

	public String sharetitle;

	public String sharecontent;

	/**
	 * The argument order differs from the field order: the first argument is the image and the
	 * third is the share code.
	 */
	public TeamShare(String sharewebimg, String sharetitle, String sharecode,
			String sharecontent) {
		super();
		this.sharecode = sharecode;
		this.shareimg = sharewebimg;
		this.sharetitle = sharetitle;
		this.sharecontent = sharecontent;
	}

	@Override
	public String buildShareUrl() {
		return sharecode;
	}

	@Override
	public String buildShareImage() {
		return shareimg;
	}

	@Override
	public String buildShareQQTitle() {
		return sharetitle;
	}

	@Override
	public String buildShareWXTitle() {
		return sharetitle;
	}

	@Override
	public String buildShareWXTLTitle() {
		return sharetitle;
	}

	@Override
	public String buildShareQQContent() {
		return sharecontent;
	}

	@Override
	public String buildShareWXContent() {
		return sharecontent;
	}

	/**
	 * The WX timeline content repeats the title rather than sharecontent.
	 */
	@Override
	public String buildShareWXTLContent() {
		return sharetitle;
	}

	/**
	 * Joins title, content and code with two spaces between each, e.g. "T  C  code".
	 */
	@Override
	public String buildShareSinaContent() {

		return sharetitle + "  " + sharecontent + "  " + sharecode;
	}

}
