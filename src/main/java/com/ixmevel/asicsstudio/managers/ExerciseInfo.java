/*
 * Enum whose getters expose per-exercise attributes such as sets, reps, rest time, weight, level,
 * order and image URL.
 */
package com.ixmevel.asicsstudio.managers;

public enum ExerciseInfo {
	;

	public final int getWeight() {
		return weight;
	}

	public final int getRest() {
		return rest;
	}

	public final int getReps() {
		return reps;
	}

	public final int getOrder() {
		return order;
	}

	public final int getLevel() {
		return level;
	}

	public final int getCount() {
		return count;
	}

	public final int getSets() {
		return sets;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Boxed Integer, so unlike the int fields the target id can be null.
	 */
	public final Integer getTargetId() {
		return targetId;
	}

	private String name;
	private int level;
	private int reps;
	private int order;
	private int weight;
	private int rest;
	private int sets;
	private int count;
	private String imageUrl;
	private Integer targetId;
}
