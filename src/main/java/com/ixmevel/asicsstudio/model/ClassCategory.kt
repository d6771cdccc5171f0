/*
 * Describes each class category with the image and string resources a screen shows for it, a sort
 * position and a text label, and builds an upper-case display name split over lines.
 * getDisplayName reads the localized name through a Context, so it needs a Context able to resolve
 * these string resources. YOGA, STRETCHING_AND_FOAM_ROLLING and BREATH reuse the strength header
 * and cell images.
 */
package com.ixmevel.asicsstudio.model

import android.content.Context
import com.ixmevel.asicsstudio.R
import com.ixmevel.asicsstudio.challengelist.CategoriesModel

/**
 * The order values run 1 to 11 in declaration order. Label is not unique: YOGA_AND_MINDFULNESS and
 * YOGA both use "Yoga", so a lookup by label can match two entries.
 */
enum class ClassCategory(val headerImageResId: Int,
                         val cellImageResId: Int,
                         val displayNameResId: Int,
                         val descriptionResId: Int,
                         val order: Int,
                         val label: String) : CategoriesModel {

    STRENGTH(R.drawable.class_list_header_strength, R.drawable.categories_cell_strength, R.string.strength, R.string.strengthDescription, 1, "Strength"),
    TREADMILL(R.drawable.class_list_header_treadmill, R.drawable.categories_cell_treadmill, R.string.treadmill, R.string.treadmillDescription, 2, "Treadmill"),
    FUSION(R.drawable.class_list_header_fusion, R.drawable.categories_cell_fusion, R.string.fusion, R.string.fusionDescription, 3, "Fusion"),

    YOGA_AND_MINDFULNESS(R.drawable.class_list_header_yoga, R.drawable.categories_cell_yoga, R.string.yogaAndMindfulness, R.string.yogaAndMindfulnessDescription, 4, "Yoga"),
    OUTDOOR_RUNNING(R.drawable.class_list_header_outdoor_running, R.drawable.categories_cell_running, R.string.outdoorRunning, R.string.outdoorRunningDescription, 5, "Outdoor Running"),
    INDOOR_CYCLING(R.drawable.class_list_header_indoor_cycling, R.drawable.categories_cell_cycling, R.string.indoorCycling, R.string.indoorCyclingDescription, 6, "Indoor Cycling"),
    ELLIPTICAL(R.drawable.class_list_header_elliptical, R.drawable.categories_cell_elliptical, R.string.elliptical, R.string.ellipticalDescription, 7, "Elliptical"),

    YOGA(R.drawable.class_list_header_strength, R.drawable.categories_cell_strength, R.string.yoga, R.string.yogaDescription, 8, "Yoga"),
    STRETCHING_AND_FOAM_ROLLING(R.drawable.class_list_header_strength, R.drawable.categories_cell_strength, R.string.stretchingAndFoamRolling, R.string.stretchingAndFoamRollingDescription, 9, "Stretching and Foam Rolling"),
    BREATH(R.drawable.class_list_header_strength, R.drawable.categories_cell_strength, R.string.breath, R.string.breathDescription, 10, "Breath"),
    MINDFULNESS(R.drawable.class_list_header_mindfulness, R.drawable.categories_cell_mindfulness, R.string.mindfulness, R.string.mindfulnessDescription, 11, "Mindfulness");

    /**
     * Only one rule applies. If the name has an ampersand after its first character, only "& "
     * pairs become "&\n" and other spaces stay, so a name such as "a b & c" gives "A B &\nC".
     * Otherwise, if it has a space after its first character, every space becomes a newline, so
     * "indoor cycling" gives "INDOOR\nCYCLING". A name starting with either character, or with
     * neither, comes back unchanged apart from case.
     */
    fun getDisplayName(context: Context): String {
        val name = context.getString(displayNameResId).uppercase()

        val indexOfFirstAmpersand = name.indexOf('&')

        if (indexOfFirstAmpersand > 0) {
            return name.replace("& ", "&\n")
        }

        if (name.indexOf(' ') > 0) {
            return name.replace(" ", "\n")
        }

        return name
    }
}
