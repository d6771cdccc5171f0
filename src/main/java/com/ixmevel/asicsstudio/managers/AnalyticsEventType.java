/*
 * Analytics event categories, each carrying the lowercase label string that getLabel returns, such
 * as "click" for CLICK.
 */
package com.ixmevel.asicsstudio.managers;

public enum AnalyticsEventType {
	APP("app"),
	CLICK("click"),
	VIEW("view"),
	SERVER("server"),
	ERROR("error");

	private final String value;

	public final String getLabel() {
		return this.value;
	}

	private AnalyticsEventType(String label) {
		this.value = label;
	}
}
