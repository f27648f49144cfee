/*
 * Holds string constants for result codes and one action name; Feed.openErrorPage compares getCode
 * against DYMANIC_ERROR_CODE.
 */
package com.alteria.model.wala;

public class ErrorCodeHelper {
	public static final String NEED_BIND_MOBILE = "4101";  //需要绑定手机号
	public static final String MEMBERENCODE_ERROR = "5000";
	public static final String DUPLICATE_ORDER = "3100";
	public static final String DYMANIC_ERROR_CODE = "9900"; //代码根据动态返回的数据跳转到用户指定URL。(跳转到动态的URL)
	public static final String ACTION_OPEN_ERROR_PAGE = "ACTION_OPEN_ERROR_PAGE";
}
