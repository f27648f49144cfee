/*
 * Holds a third-party login's user id, token, nickname and source.
 */
package com.alteria.model;

public class ThirdUserAccout {

	public String userId;

	public String token;

	public String nickName;

	public String source;
	
}
