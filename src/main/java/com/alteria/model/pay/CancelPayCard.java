/*
 * Plain holder of a card's number, name, type and usage, with integer total, due and discount
 * amounts.
 */
package com.alteria.model.pay;

public class CancelPayCard {
	public String cardNo;
	public int totalAmount;
	public int due;
	public String name;
	public int discountAmount;
	public String usage;
	public String cardType;
	
	public CancelPayCard() {
	}
}
