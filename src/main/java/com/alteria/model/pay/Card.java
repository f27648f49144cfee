/*
 * Describes a card with string fields and defines string constants for the edition, amount and
 * card-type values those fields may hold. A static map, built once when the class loads, pairs
 * lowercase keys with the matching field names, e.g. "starttime" to "startTime".
 * getParserPropertyMap hands out that map so code can map lowercase keys onto these fields by
 * name.
 */
package com.alteria.model.pay;

import java.util.HashMap;

public class Card {
	
	public static final String EDITION_2D = "2D";
	public static final String EDITION_3D = "3D";
	public static final String EDITION_4D = "4D";
	public static final String EDITION_IMAX4D = "IMAX4D";
	public static final String EDITION_IAMX = "IMAX";
	public static final String EDITION_ALLIN = "ALLIN";
	public static final String EDITION_ALL = "ALL";
	
	public static final String AMOUNT_5 = "5";
	public static final String AMOUNT_10 = "10";
	public static final String AMOUNT_15 = "15";
	
	public static final String CARDTYPE_A = "A";
	public static final String CARDTYPE_B = "B";
	public static final String CARDTYPE_C = "C";
	public static final String CARDTYPE_D = "D";

	public String cardNo;
	public String name;
	public String startTime;
	public String endTime;
	public String status;
	public String edition;
	public String amount;
	public String cardtype;
	
	/**
	 * One raw HashMap shared by all callers; getParserPropertyMap returns this same instance, so a
	 * change made through it is seen by every later caller.
	 */
	private static final HashMap propertyMap;
	static {
		propertyMap = new HashMap();
		propertyMap.put("cardno", "cardNo");
		propertyMap.put("name", "name");
		propertyMap.put("starttime", "startTime");
		propertyMap.put("endtime", "endTime");
		propertyMap.put("status", "status");
		propertyMap.put("edition", "edition");
		propertyMap.put("amount", "amount");
		propertyMap.put("cardtype", "cardtype");
	}
	
	public static HashMap getParserPropertyMap() {
		return propertyMap;
	}

}
