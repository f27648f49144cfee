/*
 * Pairs a province code with its name.
 */
package com.alteria.model;

import java.io.Serializable;

public class Province implements Serializable {
	private static final long serialVersionUID = 1L;
	public String provincecode;
	public String provincename;
}
