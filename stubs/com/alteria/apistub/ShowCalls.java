/*
 * Stand-in for the app's open API server (not available): the calls of the show screens (issue 7).
 */
package com.alteria.apistub;

class ShowCalls implements OpenApi.Calls {

	private final OpenApi api;

	ShowCalls(OpenApi api) {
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
