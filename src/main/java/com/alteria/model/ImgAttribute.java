package com.alteria.model;

public class ImgAttribute {
	public String id;// :字符串,可定位属性
	public String imgUrl;// : 图片地址
	public Integer width;// : 图片宽度,单位px,当前图片所占的宽度
	public Integer height;// : 图片高度,单位px,当前图片所占的高度
}
