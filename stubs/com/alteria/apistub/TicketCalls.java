/*
 * Stand-in for the app's open API server (not available): the calls of the ticket screens (issue 8).
 */
package com.alteria.apistub;

class TicketCalls implements OpenApi.Calls {

	private final OpenApi api;

	TicketCalls(OpenApi api) {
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
