/*
 * Lists the four stages of content status, each paired with a fixed integer code.
 */
package com.ixmevel.asicsstudio.model;

public enum ContentStatus {
    EDITING(0),
    IN_REVIEW(1),
    PUBLISHED(2),
    RETIRED(3);

    private final int code;

    public final int getCode() {
        return this.code;
    }

    private ContentStatus(int code) {
        this.code = code;
    }
}
