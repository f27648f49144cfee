/*
 * Stand-in for the app's open API server (not available): the calls of the account screens (issue 11).
 */
package com.alteria.apistub;

class AccountCalls implements OpenApi.Calls {

	private final OpenApi api;

	AccountCalls(OpenApi api) {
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
