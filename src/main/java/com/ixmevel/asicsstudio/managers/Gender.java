/*
 * Gender choices, each paired with the lowercase string that getValue returns; UNKNOWN maps to
 * "na".
 */
package com.ixmevel.asicsstudio.managers;

public enum Gender {
	UNKNOWN("na"),
	FEMALE("female"),
	MALE("male"),
	OTHER("other");

	private final String value;

	public final String getValue() {
		return this.value;
	}

	private Gender(String key) {
		this.value = key;
	}
}
