/*
 * Login result fields for a member, such as id, nickname, contact data and source, plus an error
 * message, all as strings.
 */
package com.alteria.model;

public class Login {
	public String memberID;
	public String nickName;
	public String headpic;
	public String email;
	public String mobile;
	public String memberEncode;
	public String otherinfo;
	public String errorMsg;
	public String source;
	public String bindmobile;
}
