/*
 * Describes a section header row: a title with a text size, plus optional icon and tint resources.
 * It is a value type that can be used wherever CategoriesModel or CellModel is expected.
 * SectionHeaderViewHolder reads these fields to draw the row.
 */
package com.ixmevel.asicsstudio.model;

import com.ixmevel.asicsstudio.challengelist.CategoriesModel;
import com.ixmevel.asicsstudio.classList.CellModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SectionHeaderModel implements CategoriesModel, CellModel {
    @NotNull private final String title;
    /**
     * Handed to TextView.setTextSize(float), which treats it as scaled pixels.
     */
    private final float pointSize;
    /**
     * A null icon hides the icon view when bound, and a null tint falls back to the blue color
     * resource.
     */
    @Nullable private final Integer iconResId;
    @Nullable private final Integer iconTintResId;

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final float getPointSize() {
        return this.pointSize;
    }

    @Nullable
    public final Integer getIconResId() {
        return this.iconResId;
    }

    @Nullable
    public final Integer getIconTintResId() {
        return this.iconTintResId;
    }

    public SectionHeaderModel(@NotNull String title, float pointSize, @Nullable Integer iconResId, @Nullable Integer iconTintResId) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
        this.pointSize = pointSize;
        this.iconResId = iconResId;
        this.iconTintResId = iconTintResId;
    }

    @NotNull
    public String toString() {
        return "SectionHeaderModel(title=" + this.title + ", pointSize=" + this.pointSize + ", iconResId=" + this.iconResId + ", iconTintResId=" + this.iconTintResId + ")";
    }

    public int hashCode() {
        int result = this.title != null ? this.title.hashCode() : 0;
        // Uses the float's bit pattern, which agrees with Float.compare in equals. NaN equals NaN
        // in both, while 0.0 and -0.0 differ in both.
        result = result * 31 + Float.floatToIntBits(this.pointSize);
        result = result * 31 + (this.iconResId != null ? this.iconResId.hashCode() : 0);
        result = result * 31 + (this.iconTintResId != null ? this.iconTintResId.hashCode() : 0);
        return result;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SectionHeaderModel) {
                SectionHeaderModel otherModel = (SectionHeaderModel)o;
                // All four fields must match, and the nullable resource ids treat null as equal to
                // null.
                if (Intrinsics.areEqual(this.title, otherModel.title) && Float.compare(this.pointSize, otherModel.pointSize) == 0 && Intrinsics.areEqual(this.iconResId, otherModel.iconResId) && Intrinsics.areEqual(this.iconTintResId, otherModel.iconTintResId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
