/*
 * Holds one reply to a comment, with helpers that build a Member from its author fields and a copy
 * whose body has the reply prefix removed.
 */
package com.alteria.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ReComment implements Serializable {
	private static final long serialVersionUID = 4391867146770680766L;

	public String body = "";

	public String memberid = "";

	public String nickname = "";

	public String headpic = "";

	public String logo = "";

	public String addtime = "";

	public String comefrom = "";

	public String recommentid;

	public String timedesc = "";

	public String commentid;

	public String commentbody;

	public int flowernum = 0;

	public boolean flowered = false;

	public String address;
	
	public String tomemberid = "";
	
	//回复 目标会员id
	public String targetMemberId = "";

	public ReComment() {

	}

	/**
	 * Maps logo, not headpic, to the member's headUrl.
	 */
	public Member createRelatedMember() {
		Member me = new Member();
		me.memberid = this.memberid;
		me.nickname = this.nickname;
		me.headUrl = this.logo;

		return me;
	}

	/**
	 * Copies the reply with its body passed through getSimpleBody; headpic and timedesc are not
	 * copied and keep their empty defaults.
	 */
	public ReComment getNewReComment() {
		ReComment recomment = new ReComment();
		recomment.recommentid = this.recommentid;
		recomment.body = this.getSimpleBody();
		recomment.memberid = this.memberid;
		recomment.nickname = this.nickname;
		recomment.logo = this.logo;
		recomment.addtime = this.addtime;
		recomment.comefrom = this.comefrom;
		recomment.commentid = this.commentid;
		recomment.commentbody = this.commentbody;
		recomment.address = this.address;
		recomment.tomemberid = this.tomemberid;
		recomment.targetMemberId = this.targetMemberId;
		recomment.flowernum = this.flowernum;
		recomment.flowered = this.flowered;
		return recomment;
	}

	/**
	 * 返回去掉 回复@ 后的标准body
	 * 
	 * @return
	 */
	public String getSimpleBody() {
	
		// An empty body gives null, not the empty string.
		if (TextUtils.isEmpty(body)) return null;
		// When the body contains the reply marker, the text after the first ':' in the whole body
		// is returned. For "回复@amy:hello" the colon is at index 6, giving "hello". With no colon,
		// or only one character after it, the body is returned unchanged.
		int start = body.indexOf("回复@");
		if (start != -1) {
			start = body.indexOf(":") + 1;
			if (start > 0 && start < body.length() - 1) {
				return body.substring(start);
			}
		}
		
		return body;
	}
}
