/*
 * Broad exercise groups, each with a localized display name and a sort rank, usable wherever a
 * FilterDisplayable is expected. Sorting by getSortOrder puts CORE (2) through STRETCHING (5)
 * first and REST (99) last, whatever the declaration order.
 */
package com.ixmevel.asicsstudio.model;

import android.content.Context;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.classList.FilterDisplayable;

import kotlin.jvm.internal.Intrinsics;

public enum ExerciseCategory implements FilterDisplayable {
    REST(R.string.exerciseCategory_rest, 99),
    CORE(R.string.exerciseCategory_core, 2),
    UPPER_BODY(R.string.exerciseCategory_upperBody, 3),
    LOWER_BODY(R.string.exerciseCategory_lowerBody, 4),
    STRETCHING(R.string.exerciseCategory_stretch, 5);

    ExerciseCategory(int displayNameResId, int sortOrder) {
        this.displayNameResId = displayNameResId;
        this.sortOrder = sortOrder;
    }

    private final int displayNameResId;
    private final int sortOrder;

    public final int getDisplayNameResId() {
        return displayNameResId;
    }

    @Override
    public String toDisplayString(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(displayNameResId);
        // Kotlin runtime guard that throws if getString returned null, keeping the non-null
        // contract.
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(displayNameResId)");
        return string;
    }

    public final int getSortOrder() {
        return sortOrder;
    }
}
