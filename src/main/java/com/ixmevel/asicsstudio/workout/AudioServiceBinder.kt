package com.ixmevel.asicsstudio.workout

import android.os.Binder
import com.ixmevel.asicsstudio.AudioSession

typealias IWorkoutAudioServiceBinder = AudioServiceBinder

/**
 * What WorkoutAudioService hands to a bound workout screen: the class's audio session.
 */
class AudioServiceBinder(val player: AudioSession) : Binder()
