/*
 * Fixed catalogue of equipment kinds, each pairing a drawable icon with a localized name resource
 * for display. Constants carry no numeric code, so outside code can tell them apart only by name()
 * or ordinal(); inserting or reordering constants changes ordinal().
 */
package com.ixmevel.asicsstudio.model;

import com.ixmevel.asicsstudio.R;

public enum Equipment {
    KETTLEBELL(R.drawable.equipment_kettlebell, R.string.kettlebell),
    DUMBBELLS(R.drawable.equipment_dumbell, R.string.dumbbells),
    TREADMILL(R.drawable.equipment_treadmill, R.string.treadmill),
    STATIONARY_BIKE(R.drawable.equipment_stationary_bike, R.string.stationaryBike),
    YOGA_MAT(R.drawable.equipment_yoga_mat, R.string.yogaMat),
    RESISTANCE_BAND(R.drawable.equipment_bands, R.string.resistanceBand),
    BENCH(R.drawable.equipment_bench, R.string.bench),
    JUMP_ROPE(R.drawable.equipment_jump_rope, R.string.jumpRope),
    ELLIPTICAL(R.drawable.equipment_elliptical, R.string.elliptical),
    YOGA_BLOCK(R.drawable.equipment_yoga_block, R.string.yogaBlock),
    BALANCE_BALL(R.drawable.equipment_balance_ball, R.string.balanceBall),
    MEDICINE_BALL(R.drawable.equipment_medicine_ball, R.string.medicineBall),
    FOAM_ROLLER(R.drawable.equipment_foam_roller, R.string.foamRoller);

    Equipment(int iconResId, int nameResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }

    private final int iconResId;
    private final int nameResId;

    public final int getIconResId() {
        return iconResId;
    }

    public final int getNameResId() {
        return nameResId;
    }
}
