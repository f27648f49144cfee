package com.alteria.model.wala;

import java.io.Serializable;

/**
 * 参与哇啦投票的用户
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String memberid;
	public String nickname;
	public String headpic;

}
