/*
 * Two class kinds, each with a fixed int code (0 and 1) that stays the same even if the constants
 * are reordered.
 */
package com.ixmevel.asicsstudio.model;

public enum ClassType {
    REGULAR(0),
    TRAINING_PLAN(1);

    ClassType(int value) {
        this.value = value;
    }

    private final int value;

    public final int getValue() {
        return value;
    }
}
