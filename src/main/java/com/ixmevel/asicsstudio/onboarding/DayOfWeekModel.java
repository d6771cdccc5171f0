/*
 * Models one cell of the reminder day picker: a display name plus a selected flag that can change
 * after construction. Equality and hashing cover both fields, so toggling a day changes how it
 * compares and hashes.
 */
package com.ixmevel.asicsstudio.onboarding;

import kotlin.jvm.internal.Intrinsics;

public final class DayOfWeekModel {
    /**
     * Mutable, yet read by equals and hashCode, so a model held in a hash-based set or map must
     * not be toggled while it is there.
     */
    private boolean selected;
    private final String displayName;

    public DayOfWeekModel(String displayName, boolean selected) {
        super();
        this.displayName = displayName;
        this.selected = selected;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DayOfWeekModel) {
                DayOfWeekModel model = (DayOfWeekModel)other;
                // Names are compared null-safely, so two models with null names and the same flag
                // are equal.
                if (Intrinsics.areEqual(this.displayName, model.displayName) && this.selected == model.selected) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String name = this.displayName;
        // For example, "Mon" unselected hashes to "Mon".hashCode()*31 + 0, selected adds 1, and a
        // null name contributes 0.
        int result = (name != null ? name.hashCode() : 0) * 31;
        boolean selected = this.selected;
        int flag = selected ? 1 : 0;
        return result + flag;
    }

    @Override
    public String toString() {
        return "DayOfWeekModel(displayName=" + this.displayName + ", selected=" + this.selected + ")";
    }
}
