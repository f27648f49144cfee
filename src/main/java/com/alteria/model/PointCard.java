/*
 * A serializable card record whose amounts, discounts, due and type are all held as strings. With
 * no serialVersionUID declared, Java serialization computes one from the class structure.
 */
package com.alteria.model;

import java.io.Serializable;

public class PointCard implements Serializable {

    public String name;

    public String cardno;

    public String usage;

    public String due;

    public String totalDiscount;

    public String discountid;

    public String cardAmount;

    public String totalAmount;

    public String cardTotalAmount;

    public String cardDiscountAmount;

    public String cardtype;

}
