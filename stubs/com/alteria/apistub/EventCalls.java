/*
 * Stand-in for the app's open API server (not available): the calls of the event screens (issue 10).
 */
package com.alteria.apistub;

class EventCalls implements OpenApi.Calls {

	private final OpenApi api;

	EventCalls(OpenApi api) {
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
