/*
 * Plain holder of a card's discount, number, type, amount, validity window, usage and edition as
 * strings, left null until assigned.
 */
package com.alteria.model.pay;

public class PayCard {
	public String discountId;
	public String discountAmount;
	public String cardNo;
	public String cardType;
	public String name;
	public String amout;
	public String timefrom;
	public String timeto;
	public String usage;
	public String soldType;
	public String edition;
	public String soldTypeDesc;
	
	public PayCard() {
	}
}
