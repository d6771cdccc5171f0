package com.ixmevel.asicsstudio.managers

import android.content.Context

/**
 * Hands out the app-wide managers that have no LazyValue companion of their own.
 */
object ManagerProvider {
    private var soundManager: SoundManager? = null

    @JvmStatic
    @Synchronized
    fun getSoundManager(context: Context): SoundManager =
        soundManager ?: SoundManager(context.applicationContext).also { soundManager = it }
}
