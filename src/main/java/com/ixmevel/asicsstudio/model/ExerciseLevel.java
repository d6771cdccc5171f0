/*
 * Difficulty levels, each with a color resource for display and a localized name, usable wherever
 * a FilterDisplayable is expected.
 */
package com.ixmevel.asicsstudio.model;

import android.content.Context;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.classList.FilterDisplayable;

import kotlin.jvm.internal.Intrinsics;

public enum ExerciseLevel implements FilterDisplayable {
    ALL_LEVELS(R.color.lightBlue, R.string.allLevels),
    ADVANCED(R.color.coral, R.string.advanced);

    private final int colorResId;
    private final int displayNameResId;

    ExerciseLevel(int colorResId, int displayNameResId) {
        this.colorResId = colorResId;
        this.displayNameResId = displayNameResId;
    }

    public final int getColorResId() {
        return colorResId;
    }

    @Override
    public String toDisplayString(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(displayNameResId);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(displayNameResId)");
        return string;
    }

    public final int getDisplayNameResId() {
        return displayNameResId;
    }
}
