/*
 * One drama category: its type id, display name and image.
 */
package com.alteria.model;

import java.io.Serializable;

public class DramaType implements Serializable {

	private static final long serialVersionUID = 1L;
	public String dramatype;// 剧目类型id
	public String name;// 名称
	public String img;// 图片
}
