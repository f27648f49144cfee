/*
 * String key-value parameters that serialize to and from the form "k1=v1;k2=v2".
 */
package com.alteria.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskParam {
	
	protected HashMap<String, String> mParams;
	
	public DownloadTaskParam(){
		mParams = new HashMap<String, String>();
	}
	
	public DownloadTaskParam copy(){
		DownloadTaskParam param = new DownloadTaskParam();
		// Copies the map, so addParam on the copy leaves this one unchanged.
		param.mParams = new HashMap<String, String>(mParams);
		return param;
	}
	
	public String getParam(String key){
		return mParams.get(key);
	}
	
	public void addParam(String key, String value){
		mParams.put(key, value);
	}
	
	public String tranToString(){
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, String> entry : mParams.entrySet()){
			sb.append(entry.getKey()+"=" + entry.getValue() + ";");
		}
		
		// Drops the final ";": {a=1} builds "a=1;", then "a=1". Entry order follows HashMap
		// iteration.
		int len = sb.length(); 
		if(len > 2){
			sb.deleteCharAt(len -1);
		}
		
		return sb.toString();
	}
	
	public void restoreFromString(String params){
		if(!TextUtils.isEmpty(params)){
			String[] temps = params.split(";");
			for(String paramItem : temps){
				// Splits at the first "=", so values may hold "=" but not ";"; items without "="
				// are skipped.
				String[] tempItem = paramItem.split("=", 2);
				if(tempItem.length == 2){
					mParams.put(tempItem[0], tempItem[1]);
				}
			}
		}
	}
}
