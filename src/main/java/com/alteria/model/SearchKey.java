/*
 * Pairs a search keyword with its id.
 */
package com.alteria.model;

public class SearchKey {
	public String keyid;
	public String key;
}
