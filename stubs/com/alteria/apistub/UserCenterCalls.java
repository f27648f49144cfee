/*
 * Stand-in for the app's open API server (not available): the calls of the user-center screens (issue 12).
 */
package com.alteria.apistub;

class UserCenterCalls implements OpenApi.Calls {

	private final OpenApi api;

	UserCenterCalls(OpenApi api) {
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
