/*
 * Adapts ExoPlayer for the player: it forwards player events to one ExoEventListener, and its
 * static helpers build the load control, media sources and cache fills. Only loading, error, state
 * and seek events are passed on. All other Player.EventListener callbacks are dropped.
 */
package fm.feed.android.playersdk;

import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerProxy implements Player.EventListener
{
    /**
     * Must be set to a non-null listener by the constructor, because every forwarding callback
     * calls it without a null check.
     */
    ExoEventListener eventListener = null;
    public PlayerProxy(ExoEventListener listener)
    {
        this.eventListener = listener;
    }

    public static void Cache(DataSpec dataSpec, Cache exo_cache, CacheDataSource cacheDataSource, byte[] temporaryBuffer, CacheUtil.ProgressListener progressListener, boolean downloaded, AtomicBoolean isCanceled)  throws IOException, InterruptedException
    {
        // No task manager is passed, so the priority of 1 has no effect. Passing false means
        // reaching the end of the input early ends the fill without an error. The isCanceled flag
        // lets another thread stop the download.
        CacheUtil.cache(dataSpec, exo_cache, cacheDataSource, temporaryBuffer, null, 1, progressListener, isCanceled, false);
    }

    public static DefaultLoadControl createLoadControl(DefaultAllocator allocator) {
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        builder.setAllocator(allocator);
        // Sets the minimum buffer to 10 minutes and the maximum to about 11.7 minutes (700000 ms).
        // Playback starts once 2.5 s is buffered, and needs 5 s to resume after a rebuffer.
        builder.setBufferDurationsMs(600000, 700000, 2500, 5000);
        return builder.build();
    }

    public static ExtractorMediaSource getExtractorMediaSource(CacheDataSourceFactory cacheDataSourceFactory, Uri uri, String customCacheKey) {
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(cacheDataSourceFactory);
        // Entries are keyed by this string rather than the URI, so the same audio reached through
        // different URLs shares cached data.
        factory.setCustomCacheKey(customCacheKey);
        return factory.createMediaSource(uri);
    }

    // these methods are only for Exo events we're listening and forwarding

    public Player.EventListener getExoListener()
    {
        // Callers register the returned object with the player so that these callbacks run.
        return this;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        eventListener.onLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) { }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }

    public void onRepeatModeChanged(int repeatMode)  { }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        eventListener.onPlayerError(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playbackState is one of the Player.STATE_* constants.
        eventListener.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onSeekProcessed() {
        eventListener.onSeekProcessed();
    }

    /**
     * Package-private, so only classes in this package can receive the forwarded events.
     */
    interface ExoEventListener
    {
        void onLoadingChanged(boolean isLoading);
        void onSeekProcessed();
        void onPlayerStateChanged(boolean playWhenReady, @Player.State int playbackState);
        void onPlayerError(ExoPlaybackException error);
    }

}
