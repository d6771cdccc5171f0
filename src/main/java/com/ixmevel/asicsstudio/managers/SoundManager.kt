package com.ixmevel.asicsstudio.managers

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Plays the app's short sounds. All are loaded when it is made, so they are ready when asked for.
 */
class SoundManager(context: Context) {
    private val pool: SoundPool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build())
        .build()

    private val soundIds: Map<Int, Int> = SoundEffect.values().map { it.resId }.distinct()
        .associateWith { pool.load(context.applicationContext, it, 1) }

    fun play(effect: SoundEffect) {
        val soundId = soundIds[effect.resId] ?: return
        pool.play(soundId, 1f, 1f, 1, 0, 1f)
    }
}
