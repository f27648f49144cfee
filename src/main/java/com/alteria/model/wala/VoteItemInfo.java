package com.alteria.model.wala;

import java.io.Serializable;

/**
 * 哇啦投票的一个选项
 */
public class VoteItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/** 选项内容 */
	private String content;
	/** 选择人数 */
	private int number;
	/** 1：我选了这一项，0：没选 */
	private String status = "0";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
