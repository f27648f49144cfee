/*
 * A serializable holder for an image url and two integer size fields.
 */
package com.alteria.model.wala;

import java.io.Serializable;

public class UserMark implements Serializable {

	public String url;
	public int picwidth;
	public int picweight;

}
