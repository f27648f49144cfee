/*
 * Wraps a list of BasicMethod entries in a Feed; getMethods returns that same list, and toString
 * joins each entry's text with semicolons, so it needs a non-null list.
 */
package com.alteria.model.json;

import com.alteria.model.wala.Feed;

import java.util.List;

public class BasicMethodFeed  extends Feed{
	public List<BasicMethod> domainMethod;
	public List<BasicMethod> getMethods(){
		return domainMethod;
	}
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		for(BasicMethod m : domainMethod){
			buffer.append(m.toString()).append(";");
		}
		return buffer.toString();
	}
}
