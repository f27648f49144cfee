/*
 * Runs one bank-card query on a worker. run builds a query string from fixed options, the token_id
 * of the supplied JSON and the device parameters, and appends it to the query URL. It fetches that
 * URL through HttpRequest, turns the returned Bundle into JSON with RequestUtil.parseResponse, and
 * hands the result to owner.listener together with the requestId given at construction.
 */
package com.gardatec.android.oneclickpay.open.request;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import com.gardatec.android.net.HttpRequest;

// Queries the bank cards for the given token and passes the parsed response to the owner's listener.
class PayTask extends RequestThread{
	private final Context context;
	private final JSONObject tokenJson;
	private final int requestId;	

	/**
	 * The listener is read from owner only when the response arrives, so a listener set or cleared
	 * in the meantime is the one used.
	 */
	final PayRequest owner;
	PayTask(final PayRequest owner, final JSONObject json, Context context, int requestId){
		this.owner = owner;
		this.tokenJson = json;
		this.context = context;
		this.requestId = requestId;
	}
	
	@Override
	public void run(){
		
		// With a null token nothing is sent and the listener is never called.
		if(null != this.tokenJson){
			StringBuilder parambuilder = new StringBuilder();
			parambuilder.append("query_type=PAY");
			parambuilder.append("&pay_type=FASTPAY");
			parambuilder.append("&card_type=ALL");
			parambuilder.append("&unbind_flag=1");
			parambuilder.append("&");
			// optString yields an empty string when token_id is absent, so the request still goes
			// out with an empty token_id.
			parambuilder.append("token_id").append("=").append(tokenJson.optString("token_id"));
			parambuilder.append("&");
			parambuilder.append(RequestUtil.buildDeviceParams(context));
			
			Logger.info(PayRequest.TAG, "params : ", parambuilder.toString());
			String url = new StringBuilder("https://cl.gardatec.com/cgi-bin/clientv1.0/wal_bank_query.cgi?ver=2.0&chv=3&") .append(parambuilder.toString()).toString();
			Logger.info(PayRequest.TAG, "url = ", url);
			
			// httpClient is not declared here and comes from RequestThread; the Wi-Fi state at
			// this moment is passed to HttpRequest.
			httpClient = new HttpRequest(RequestUtil.isWifiConnected(context));
			Bundle response = httpClient.startRun(url);
							
			JSONObject json = RequestUtil.parseResponse(context, response, -1);
			// requestId lets the listener match this answer to its request; json is passed on
			// exactly as parseResponse returned it.
			if(null != owner.listener){
				owner.listener.onResult(PayRequest.class.getName(), requestId, json);
			}
		}
		
	}
}
