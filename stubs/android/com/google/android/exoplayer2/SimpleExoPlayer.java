package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry here serves: a plain player that plays
 * one media source through android.media.MediaPlayer and reports position, duration, state (idle, buffering, ready,
 * ended) and errors to its listeners on the main thread.
 */
public class SimpleExoPlayer {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only state, seek and error events reach listeners here; onTimelineChanged, onTracksChanged,
     * onLoadingChanged and the other callbacks ExoPlayer sends are never called.
     */
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /** Starts loading the source; the state goes to buffering, then ready (or an error is reported). */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setVolume(volume, volume);
            if (playWhenReady) {
                mp.start();
            }
            setState(Player.STATE_READY);
        });
        player.setOnCompletionListener(mp -> setState(Player.STATE_ENDED));
        player.setOnSeekCompleteListener(mp -> {
            for (Player.EventListener l : listeners) {
                l.onSeekProcessed();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            reportError(new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        Map<String, String> headers = Collections.emptyMap();
        if (mediaSource instanceof ExtractorMediaSource
                && ((ExtractorMediaSource) mediaSource).getDataSourceFactory() instanceof DefaultDataSourceFactory) {
            String userAgent = ((DefaultDataSourceFactory) ((ExtractorMediaSource) mediaSource).getDataSourceFactory()).getUserAgent();
            headers = Collections.singletonMap("User-Agent", userAgent);
        }
        try {
            player.setDataSource(context, mediaSource.getUri(), headers);
            setState(Player.STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared && playbackState == Player.STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Listeners hear the state on every call, even when playWhenReady did not change;
        // ExoPlayer notifies only on a change.
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Seeking back from the end makes the player ready again. */
    public void seekTo(long positionMs) {
        // Seeks before preparation are dropped here, whereas ExoPlayer keeps such a seek and
        // applies it once the media is ready.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (playbackState == Player.STATE_ENDED && positionMs < getDuration()) {
            setState(Player.STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        // An unknown duration reads as 0 here rather than ExoPlayer's C.TIME_UNSET.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0L;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    /** The speed reaches a playing MediaPlayer at once (setting it on a paused one would start it). */
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        // A speed set while paused never reaches MediaPlayer, even on a later start, and
        // onPlaybackParametersChanged is never called, unlike in ExoPlayer.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackParameters.speed));
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /** Ends playback; the player goes idle until prepared again. */
    public void stop() {
        releasePlayer();
        setState(Player.STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        listeners.clear();
        playbackState = Player.STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void reportError(IOException e) {
        releasePlayer();
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        mainHandler.post(() -> {
            setState(Player.STATE_IDLE);
            for (Player.EventListener l : listeners) {
                l.onPlayerError(error);
            }
        });
    }
}
