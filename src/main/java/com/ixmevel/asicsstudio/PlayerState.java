/*
 * Instructor playback states, mapped from ExoPlayer's ready and ended states.
 */
package com.ixmevel.asicsstudio;

public enum PlayerState {
    NOT_READY, READY, FINISHED
}
