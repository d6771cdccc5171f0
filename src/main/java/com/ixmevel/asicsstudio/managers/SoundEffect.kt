package com.ixmevel.asicsstudio.managers

import com.ixmevel.asicsstudio.R

/**
 * The workout's short sounds and the raw resource each plays.
 */
enum class SoundEffect(val resId: Int) {
    DING(R.raw.countdown_ding),
    GO(R.raw.countdown_go),
    PAUSE(R.raw.button_click),
    RESUME(R.raw.button_click),
    CANCEL(R.raw.button_click),
    COMPLETE(R.raw.workout_complete)
}
