/*
 * Stand-in for the app's open API server (not available): the calls of the order and payment screens (issue 9).
 */
package com.alteria.apistub;

class PayCalls implements OpenApi.Calls {

	private final OpenApi api;

	PayCalls(OpenApi api) {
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
