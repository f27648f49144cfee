/*
 * One domain record of string fields plus an IP array; toString prints every field, with the IPs
 * joined by trailing semicolons.
 */
package com.alteria.model.json;

public class BasicDomainData {  
	public String type;
	public String validtime;
	public String domain;
	public String methodTime;
	public String[] ips;
	public String toString(){
		return "[type =" + type + " validtime = " + validtime + " domain = " + domain +" methodTime = " + methodTime + " ips = " + toIPS() + "]" ; 
	}
	private String toIPS(){
		StringBuffer buffer = new StringBuffer();
		// Each IP gets its own ';', so {a, b} yields "a;b;"; ips must be non-null here.
		for(String s : ips){
			buffer.append(s).append(";");
		}
		return buffer.toString();
	}
}
