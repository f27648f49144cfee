/*
 * A Feed that adds nothing but a result field, which hides the inherited Feed.result of the same
 * name.
 */
package com.alteria.model.wala;

public class CommonResult extends Feed {

	private static final long serialVersionUID = 1L;
	public String result;

	public CommonResult() {
		super();
	}

}
