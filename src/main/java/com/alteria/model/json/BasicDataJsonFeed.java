/*
 * Carries a list of BasicDomainData entries with the Feed status fields and renders them as one
 * string, each entry's text followed by a semicolon.
 */
package com.alteria.model.json;

import com.alteria.model.wala.Feed;

import java.util.List;

public class BasicDataJsonFeed  extends Feed{
	public List<BasicDomainData> domainData;
	public void setDomainData(List<BasicDomainData> domainData){
		this.domainData = domainData;
	}
	public List<BasicDomainData> getDomainData(){
		return domainData;
	}
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		// domainData must be set before toString runs, since iterating a null list throws
		// NullPointerException.
		for(BasicDomainData d : domainData){
			buffer.append(d.toString()).append(";");
		}
		return buffer.toString();
	}
}
