/*
 * Places a screen can be opened from, each constant carrying a display label.
 */
package com.ixmevel.asicsstudio.onboarding;

public enum EntryPoint {
    ONBOARDING("Onboarding"),
    SETTINGS("Settings");

    private final String label;

    public final String getLabel() {
        return this.label;
    }

    private EntryPoint(String label) {
        this.label = label;
    }
}
