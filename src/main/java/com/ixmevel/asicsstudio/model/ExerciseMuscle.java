/*
 * Specific muscle groups, each mapped to one broader ExerciseCategory, so exercises can be grouped
 * by category through getCategory. Several muscles share a category: five map to UPPER_BODY and
 * four to LOWER_BODY.
 */
package com.ixmevel.asicsstudio.model;

import com.ixmevel.asicsstudio.R;

public enum ExerciseMuscle {
    REST(R.string.exerciseCategory_rest, ExerciseCategory.REST),
    CORE(R.string.exerciseCategory_core, ExerciseCategory.CORE),
    SHOULDERS(R.string.exerciseCategory_shoulders, ExerciseCategory.UPPER_BODY),
    BICEPS(R.string.exerciseCategory_biceps, ExerciseCategory.UPPER_BODY),
    TRICEPS(R.string.exerciseCategory_triceps, ExerciseCategory.UPPER_BODY),
    BACK(R.string.exerciseCategory_back, ExerciseCategory.UPPER_BODY),
    CHEST(R.string.exerciseCategory_chest, ExerciseCategory.UPPER_BODY),
    QUADS(R.string.exerciseCategory_quads, ExerciseCategory.LOWER_BODY),
    GLUTES(R.string.exerciseCategory_glutes, ExerciseCategory.LOWER_BODY),
    HAMSTRINGS(R.string.exerciseCategory_hamstrings, ExerciseCategory.LOWER_BODY),
    CALVES(R.string.exerciseCategory_calves, ExerciseCategory.LOWER_BODY),
    STRETCHING(R.string.exerciseCategory_stretch, ExerciseCategory.STRETCHING);

    ExerciseMuscle(int displayNameResId, ExerciseCategory category) {
        this.category = category;
    }

    private final ExerciseCategory category;

    /**
     * Gives the coarser grouping for a muscle, for example BICEPS gives UPPER_BODY and CALVES
     * gives LOWER_BODY.
     */
    public final ExerciseCategory getCategory() {
        return category;
    }
}
