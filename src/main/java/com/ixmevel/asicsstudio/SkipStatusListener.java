package com.ixmevel.asicsstudio;

import io.reactivex.ObservableEmitter;

import fm.feed.android.playersdk.FeedAudioPlayer;
import fm.feed.android.playersdk.models.Play;

/**
 * Forwards only skip-status changes to the emitter. It leaves the feed player when its subscriber
 * disposes.
 */
public final class SkipStatusListener implements FeedAudioPlayer.PlayListener {
    final ObservableEmitter<Boolean> emitter;

    SkipStatusListener(ObservableEmitter<Boolean> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSkipStatusChanged(boolean canSkip) {
        emitter.onNext(canSkip);
    }

    @Override
    public void onPlayStarted(Play play) {
    }

    @Override
    public void onProgressUpdate(Play play, float progress, float duration) {
    }
}
