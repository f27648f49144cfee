/*
 * Holds a user's account, password, token, nickname, login type and source.
 */
package com.alteria.model;

public class UserAccount {

	public String userId;

	public String account;

	public String password;

	public String token;

	public String nickName;

	public int loginType;

	public String source;

}
