/*
 * A Feed that also carries one Mup object, which starts null.
 */
package com.alteria.model;

import com.alteria.model.wala.Feed;

public class MupFeed extends Feed {

	private static final long serialVersionUID = -3827346033211413773L;
	public Mup mup;
}
