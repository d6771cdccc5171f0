/*
 * Training goals a user can pick, each with a numeric index, a localized title resource and a
 * fixed English label.
 */
package com.ixmevel.asicsstudio.model;

import com.ixmevel.asicsstudio.R;

public enum Goal {
    LOSE_WEIGHT(0, R.string.loseWeight, "Lose Weight"),
    GET_STRONGER(1, R.string.getStronger, "Get Stronger"),
    CROSS_TRAIN(2, R.string.crossTrain, "Cross Train"),
    RUN_FASTER(3, R.string.runFaster, "Run Faster"),
    SAVE_TIME(4, R.string.saveTime, "Save Time"),
    TRY_SOMETHING_NEW(5, R.string.trySomethingNew, "Try Something New"),
    WORK_OUT_AT_HOME(6, R.string.workOutAtHome, "Work Out at Home"),
    WORK_OUT_AT_THE_GYM(7, R.string.workOutAtTheGym, "Work Out at the Gym");

    /**
     * The index is stored explicitly and runs 0 to 7 in declaration order, so it stays the same if
     * the constants are reordered, unlike ordinal().
     */
    private final int index;
    /**
     * Fixed English text, separate from the localized title in titleResId.
     */
    private final String label;
    private final int titleResId;

    Goal(int index, int titleResId, String label) {
        this.index = index;
        this.titleResId = titleResId;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final int getTitleResId() {
        return titleResId;
    }

    public final int getIndex() {
        return index;
    }
}
