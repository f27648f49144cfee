/* Stand-in for the Baidu map SDK's RouteParaOption (no registry serves the Baidu SDKs): start, end and bus strategy of a route. */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
	public enum EBusStrategyType {
		bus_recommend_way
	}

	LatLng startPoint;
	String startName;
	LatLng endPoint;
	String endName;
	EBusStrategyType busStrategyType;

	public RouteParaOption startPoint(LatLng point) {
		startPoint = point;
		return this;
	}

	public RouteParaOption startName(String name) {
		startName = name;
		return this;
	}

	public RouteParaOption endPoint(LatLng point) {
		endPoint = point;
		return this;
	}

	public RouteParaOption endName(String name) {
		endName = name;
		return this;
	}

	public RouteParaOption busStrategyType(EBusStrategyType type) {
		busStrategyType = type;
		return this;
	}
}
