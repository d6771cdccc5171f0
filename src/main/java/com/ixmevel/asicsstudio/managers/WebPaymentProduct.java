/*
 * Value pairing a web payment type with an optional code; getProductId turns the pair into a
 * product id string. equals, hashCode and toString all use both fields, and either field may be
 * null.
 */
package com.ixmevel.asicsstudio.managers;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class WebPaymentProduct {
	private final WebPaymentType type;
	private final String code;

    public WebPaymentProduct(WebPaymentType type, String code) {
        this.type = type;
        this.code = code;
    }

    public final String getProductId() {
        // Switching on a null type throws NullPointerException.
        switch(type) {
            case COMP:
                // The code is ignored for COMP.
                return "ASICS.Studio.Comp";
            case PROMO:
                // PROMO appends the code to a fixed prefix, e.g. a code of "X1" ends the id in
                // ".Promo.X1"; a null code ends it in ".Promo.na".
                StringBuilder builder = (new StringBuilder()).append("ASICS.Studio.Promo.");
                String promoCode = this.code;
                String suffix;
                if(promoCode != null) {
                    suffix = promoCode;
                } else {
                    suffix = "na";
                }
                return builder.append(suffix).toString();
            default:
                // Reached only for a WebPaymentType constant that has no case here.
                throw new NoWhenBranchMatchedException();
        }
    }

    public boolean equals(Object other) {
        return this != other?(other instanceof WebPaymentProduct?(Intrinsics.areEqual(this.type, ((WebPaymentProduct)other).type) && Intrinsics.areEqual(this.code, ((WebPaymentProduct)other).code)):false):true;
    }

    public int hashCode() {
        WebPaymentType paymentType = this.type;
        // The hash is 31 times the type's hash plus the code's hash, with a null counting as 0 for
        // either.
        int result = (paymentType != null?paymentType.hashCode():0) * 31;
		String productCode = this.code;
		return result + (productCode != null?productCode.hashCode():0);
	}

	public String toString() {
		return "WebPaymentProduct(type=" + this.type + ", code=" + this.code + ')';
	}
}
