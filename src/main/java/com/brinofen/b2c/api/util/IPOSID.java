/*
 * Integer codes for the payment flow; PAY_STATE equals IPOSBinder's activity request code.
 */
package com.brinofen.b2c.api.util;

/**
 * ID for the iPos.
 *
 */
public class IPOSID {
	public static final int	PAY_STATE	= 619067;
	public static final int	PAY_CANCEL	= 619068;
	public static final int	PAY_REQUEST	= 622890;

}
