/*
 * A tagged, typed list of method names whose toString puts a semicolon after each name, e.g. {x,
 * y} gives "x;y;".
 */
package com.alteria.model.json;

public class BasicMethod {  
	public String tag;
	public String type;
	public String[] methodList;
	public String toString(){
		return "[type = "+ type + " tag = " + tag +" methodList = " + toMethods() + "]";
	}
	private String toMethods(){
		StringBuffer buffer = new StringBuffer();
		for(String s : methodList){
			buffer.append(s).append(";");
		}
		return buffer.toString();
	}
}
