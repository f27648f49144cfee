/*
 * Holds one screen option's type, description and info, with a factory for the cancel option.
 */
package com.alteria.model;

import java.io.Serializable;

public class WalaScreen implements Serializable {
	private static final long serialVersionUID = -6709256349304337059L;
	
	public static final String CANCEL_TYPE = "-1";
	public String screenType="";
	public String screenDes="";
	public String screenInfo="";
	
	/**
	 * Builds the cancel option, marked by screenType CANCEL_TYPE "-1" so it can be told apart from
	 * real types.
	 */
	public static WalaScreen createCancelWalaScreen(){
		WalaScreen cancelScreen=new WalaScreen();
		cancelScreen.screenType= CANCEL_TYPE;
		cancelScreen.screenInfo="取消";
		cancelScreen.screenDes="用力取消";
		return cancelScreen;
	}
}
