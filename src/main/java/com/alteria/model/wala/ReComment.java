/*
 * A serializable reply to a comment, kept as plain public fields: who replied, the reply text, the
 * original comment and its address, and the flower count and state. createRelatedMember builds a
 * Member from the replier's id, nickname and logo. getNewReComment copies every field except
 * linkRe and typeOfVIewHolder, and strips a leading "回复@name:" prefix from the body through
 * getSimpleBody.
 */
package com.alteria.model.wala;

import android.text.TextUtils;

import com.alteria.model.Member;

import java.io.Serializable;
import java.util.List;

public class ReComment implements Serializable {

	private static final long serialVersionUID = 4391867146770680766L;
	/**
	 * View-type codes stored in typeOfVIewHolder, which starts as TYPE_CUSTOM.
	 */
	public final static int TYPE_CUSTOM = 0;
	public final static int TYPE_HOT = 1;
	public final static int TYPE_HOT_TITLE = 2;
	public final static int TYPE_HOT_LOADMORE = 3;
	public final static int TYPE_CUSTOM_TITLE = 4;
	public final static int TYPE_CUSTOM_LOADMORE = 5;
	public final static int TYPE_CUSTOM_LOADING = 6;
	public final static int TYPE_CUSTOM_END = 7;
	
	public String recommentid;
	public String body = "";
	public String memberid = "";
	public String nickname = "";
	public String logo = "";
	public String addtime = "" ;//评论创建的时间
	public String comefrom = "";//是哪里产生的评论
	public String commentid = "";
	public String commentbody = "";//原评论的内容
	public String address = "";//原评论的地址
    public String tomemberid = "";
    public String targetMemberId = "";
	public int flowernum = 0;
	public boolean flowered = false;
	
	//用回复者的信息生成会员对象
	public Member createRelatedMember() {
		Member member = new Member();
		member.memberid = memberid;
		member.nickname = nickname;
		member.headUrl = logo;
		return member;
	}
	
	//复制一份新的评论
	public ReComment getNewReComment() {
		ReComment reComment = new ReComment();
		reComment.recommentid = recommentid;
		// If getSimpleBody returns null, the copy keeps the full body. Otherwise it keeps only the
		// text after the first colon.
		reComment.body = getSimpleBody() != null ? getSimpleBody() : body;
		reComment.memberid = memberid;
		reComment.nickname = nickname;
		reComment.logo = logo;
		reComment.addtime = addtime;
		reComment.comefrom = comefrom;
		reComment.commentid = commentid;
		reComment.commentbody = commentbody;
		reComment.address = address;
		reComment.tomemberid = tomemberid;
		reComment.targetMemberId = targetMemberId;
		reComment.flowernum = flowernum;
		reComment.flowered = flowered;
		return reComment;
	}
	
	/**
	 * getNewReComment copies neither this list nor typeOfVIewHolder, so a copy starts with null
	 * and TYPE_CUSTOM.
	 */
	public List<ReComment> linkRe = null;
	public int typeOfVIewHolder = TYPE_CUSTOM;
	
	public String getSimpleBody() {
		// Returns null unless the body contains "回复@" and has at least two characters after its
		// first ASCII colon. For "回复@a:hi" the colon is at 4, so i=5 and the result is "hi". For
		// "回复@a:x", 5 < 5 fails, so the result is null.
		if (TextUtils.isEmpty(body) || body.indexOf("回复@") == -1) return null;
		final int i = body.indexOf(":") + 1;
		return (i > 0 && i < body.length() - 1) ? body.substring(i) : null;
	}
	
	public String getSimpleKey() {
		// Returns the same result as getSimpleBody for every body.
		if (TextUtils.isEmpty(body) || body.indexOf("回复@") == -1) return null;
		final int i = body.indexOf(":") + 1;
		return (i > 0 && i < body.length() - 1) ? body.substring(i) : null;
	}
	
}
