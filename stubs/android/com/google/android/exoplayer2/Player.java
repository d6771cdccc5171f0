/*
 * Declares only the state constants and the listener, unlike ExoPlayer's Player, which also
 * declares playback methods such as getPlaybackState.
 */
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/* Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: only the members the app calls. */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }

    /** Player events; every callback has an empty default. */
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
        default void onLoadingChanged(boolean isLoading) { }
        default void onPlayerStateChanged(boolean playWhenReady, @State int playbackState) { }
        default void onRepeatModeChanged(int repeatMode) { }
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }
        default void onPlayerError(ExoPlaybackException error) { }
        default void onPositionDiscontinuity(int reason) { }
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
        default void onSeekProcessed() { }
    }
}
