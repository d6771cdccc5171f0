/*
 * Maps each exercise to its stored code, display string, drawable, body categories and muscle
 * shares. fromValue turns a stored code back into an exercise. The codes here run from 0 to 14 in
 * declaration order, and every muscle map sums to 100. As a worked example, a 120-second RUN
 * interval gives 48 s to quads, 36 s to hamstrings and 36 s to calves. videoName derives from the
 * constant's name, so PUSH_UP gives "push_up".
 */
package com.ixmevel.asicsstudio.model

import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.model.ExerciseCategory.CORE
import com.ixmevel.asicsstudio.model.ExerciseCategory.LOWER_BODY
import com.ixmevel.asicsstudio.model.ExerciseCategory.UPPER_BODY
import com.ixmevel.asicsstudio.model.ExerciseMuscle.BACK
import com.ixmevel.asicsstudio.model.ExerciseMuscle.CALVES
import com.ixmevel.asicsstudio.model.ExerciseMuscle.CHEST
import com.ixmevel.asicsstudio.model.ExerciseMuscle.GLUTES
import com.ixmevel.asicsstudio.model.ExerciseMuscle.HAMSTRINGS
import com.ixmevel.asicsstudio.model.ExerciseMuscle.QUADS
import com.ixmevel.asicsstudio.model.ExerciseMuscle.SHOULDERS
import com.ixmevel.asicsstudio.model.ExerciseMuscle.TRICEPS

/**
 * An exercise of a class interval. [value] is the code the server and the database use for it;
 * [muscles] gives the share in percent each muscle gets of the exercise's time.
 */
enum class Exercise(
    val value: Int,
    val nameResId: Int,
    val drawableResId: Int?,
    val category: List<ExerciseCategory>,
    val muscles: Map<ExerciseMuscle, Double>
) {
    /**
     * This is the one entry without a drawable, so its drawableResId is null. Its category and
     * muscle are the REST entries of the other two enums.
     */
    REST(0, R.string.exercise_rest, null, listOf(ExerciseCategory.REST), mapOf(ExerciseMuscle.REST to 100.0)),
    /**
     * RUN and JOG have the same categories and muscle shares and differ only in code and string.
     */
    RUN(1, R.string.exercise_run, R.drawable.exercise_cardio, listOf(LOWER_BODY), mapOf(QUADS to 40.0, HAMSTRINGS to 30.0, CALVES to 30.0)),
    JOG(2, R.string.exercise_jog, R.drawable.exercise_cardio, listOf(LOWER_BODY), mapOf(QUADS to 40.0, HAMSTRINGS to 30.0, CALVES to 30.0)),
    /**
     * It has the same shares as RUN, except that glutes take the calves' 30 percent.
     */
    SPRINT(3, R.string.exercise_sprint, R.drawable.exercise_cardio, listOf(LOWER_BODY), mapOf(QUADS to 40.0, GLUTES to 30.0, HAMSTRINGS to 30.0)),
    WALK(4, R.string.exercise_walk, R.drawable.exercise_cardio, listOf(LOWER_BODY), mapOf(QUADS to 50.0, CALVES to 50.0)),
    CYCLE(5, R.string.exercise_cycle, R.drawable.exercise_cardio, listOf(LOWER_BODY), mapOf(QUADS to 60.0, HAMSTRINGS to 20.0, CALVES to 20.0)),
    /**
     * BACK is the share that puts this exercise in UPPER_BODY as well.
     */
    ELLIPTICAL(6, R.string.exercise_elliptical, R.drawable.exercise_cardio, listOf(LOWER_BODY, UPPER_BODY), mapOf(QUADS to 40.0, GLUTES to 30.0, BACK to 30.0)),
    SQUAT(7, R.string.exercise_squat, R.drawable.exercise_strength, listOf(LOWER_BODY), mapOf(QUADS to 50.0, GLUTES to 50.0)),
    LUNGE(8, R.string.exercise_lunge, R.drawable.exercise_strength, listOf(LOWER_BODY), mapOf(QUADS to 40.0, GLUTES to 30.0, HAMSTRINGS to 30.0)),
    PUSH_UP(9, R.string.exercise_pushUp, R.drawable.exercise_strength, listOf(UPPER_BODY), mapOf(CHEST to 60.0, TRICEPS to 20.0, SHOULDERS to 20.0)),
    /**
     * This is written ExerciseMuscle.CORE because the bare CORE import names the ExerciseCategory
     * constant.
     */
    PLANK(10, R.string.exercise_plank, R.drawable.exercise_core, listOf(CORE), mapOf(ExerciseMuscle.CORE to 100.0)),
    CRUNCH(11, R.string.exercise_crunch, R.drawable.exercise_core, listOf(CORE), mapOf(ExerciseMuscle.CORE to 100.0)),
    /**
     * It is listed in three categories, with chest, core and quads summing to 100.
     */
    BURPEE(12, R.string.exercise_burpee, R.drawable.exercise_strength, listOf(CORE, UPPER_BODY, LOWER_BODY), mapOf(ExerciseMuscle.CORE to 30.0, CHEST to 30.0, QUADS to 40.0)),
    /**
     * Both STRETCHING constants are written in full because neither enum's constant is imported.
     */
    STRETCHING(13, R.string.exercise_stretching, R.drawable.exercise_stretch, listOf(ExerciseCategory.STRETCHING), mapOf(ExerciseMuscle.STRETCHING to 100.0)),
    FOAM_ROLLING(14, R.string.exercise_foamRolling, R.drawable.exercise_stretch, listOf(ExerciseCategory.STRETCHING), mapOf(ExerciseMuscle.STRETCHING to 100.0));

    /** No remote demonstration video is known; videos come from the exercise_videos table. */
    val videoUrl: String? = null

    /** Base name of the downloaded demonstration video file. */
    val videoName: String
        get() = name.lowercase()

    /**
     * fromValue scans every constant in order, so with duplicate codes the first one declared
     * would win. A code such as 15 matches none and gives null.
     */
    companion object {
        /** The exercise stored under [code], or null for a code this app does not know. */
        @JvmStatic
        fun fromValue(code: Int): Exercise? = values().firstOrNull { it.value == code }
    }
}
