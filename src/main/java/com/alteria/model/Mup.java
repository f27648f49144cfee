/*
 * A mupcode and mupcontent pair, both starting as empty strings rather than null.
 */
package com.alteria.model;

import java.io.Serializable;

public class Mup implements Serializable {

	private static final long serialVersionUID = 1295476429841798003L;
	public String mupcode = "";
	public String mupcontent = "";
}
