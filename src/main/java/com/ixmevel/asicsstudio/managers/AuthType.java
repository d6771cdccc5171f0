/*
 * Authentication kinds, each with a numeric code and a display label: NA is -1, EXISTING (login)
 * is 0 and NEW (registration) is 1.
 */
package com.ixmevel.asicsstudio.managers;

public enum AuthType {
	NA(-1, "N/A"),
	EXISTING(0, "Login"),
	NEW(1, "Registration");

	public final int getCode() {
		return this.code;
	}

	private final int code;
	private final String label;

	public final String getLabel() {
		return this.label;
	}

	private AuthType(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
