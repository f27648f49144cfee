/*
 * Plain holder of a card's discount id and amount, number, type, name, and integer total and due
 * amounts.
 */
package com.alteria.model.pay;

public class UseCard {
	public String discountId;
	public int discountAmount;
	public String cardNo;
	public String cardType;
	public String name;
	public int totalAmount;
	public int due;
	public String usage;
	public UseCard() {
	}
}
