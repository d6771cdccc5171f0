/*
 * The two web payment kinds that WebPaymentProduct turns into product ids.
 */
package com.ixmevel.asicsstudio.managers;

public enum WebPaymentType {
	COMP,
	PROMO
}
