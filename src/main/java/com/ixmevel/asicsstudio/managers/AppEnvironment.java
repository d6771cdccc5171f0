/*
 * App environments, each paired with the identifier string that getValue returns.
 */
package com.ixmevel.asicsstudio.managers;

public enum AppEnvironment {
	ASICSSTUDIO("ASICS.Studio"),
	RK("ASICS.RK");

	private final String value;

	public final String getValue() {
		return this.value;
	}

	private AppEnvironment(String value) {
		this.value = value;
	}
}
