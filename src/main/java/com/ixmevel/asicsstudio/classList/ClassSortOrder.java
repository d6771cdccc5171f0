/*
 * Sort orders for classes; only recommended-for-you is defined.
 */
package com.ixmevel.asicsstudio.classList;

public enum ClassSortOrder {
	RECOMMENDED_FOR_YOU;

	private ClassSortOrder() {}
}
