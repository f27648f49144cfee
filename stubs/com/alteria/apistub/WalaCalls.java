/*
 * Stand-in for the app's open API server (not available): the calls of the comment (wala) screens (issue 13).
 */
package com.alteria.apistub;

class WalaCalls implements OpenApi.Calls {

	private final OpenApi api;

	WalaCalls(OpenApi api) {
		this.api = api;
	}

	@Override
	public String answer(String name, OpenApi.Req r) {
		switch (name) {
		default:
			return null;
		}
	}
}
