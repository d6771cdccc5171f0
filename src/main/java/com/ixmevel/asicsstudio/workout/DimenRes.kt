package com.ixmevel.asicsstudio.workout

/**
 * Dimensions of the workout list page, in dp.
 */
object DimenRes {
    /** How far the music-controls card reaches below the screen edge when expanded. */
    @JvmStatic
    fun controlsCardInsetDp(): Int = 8

    /** Start inset of the interval rows' text. */
    @JvmStatic
    fun intervalAdapterOffsetDp(): Int = 24
}
