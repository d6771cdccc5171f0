package com.ixmevel.asicsstudio;

import io.reactivex.Observable;

/**
 * One audio session that the workout drives: the instructor's track and a music station together.
 * Volumes run 0..1; positions are in milliseconds.
 */
public interface AudioSession {

    void play();

    boolean isPlaying();

    void pause();

    /** Stops the instructor's track and the music station. */
    void stop();

    /** Skips the current song of the music station. */
    void skip();

    void seekTo(int position);

    /** Playback rate of the instructor's track (1 is normal speed). */
    void setSpeed(float speed);

    /** Volume of the instructor's track. */
    void setInstructorVolume(float volume);

    /** Volume of the music station. */
    void setVolume(float volume);

    /** The instructor track's position, or null once released. */
    Long getPosition();

    /** Song titles, or null without a music station. */
    Observable<String> observeTitle();

    /** Whether the current song can be skipped, or null without a music station. */
    Observable<Boolean> observeCanSkip();

    Observable<PlayerState> observeState();

    void release();
}
