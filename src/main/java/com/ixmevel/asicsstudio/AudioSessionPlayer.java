/*
 * Plays an instructor audio track through ExoPlayer and, when a station name is given, a FeedFm
 * music station alongside it, both driven by one set of transport calls. The constructor first
 * builds the ExoPlayer pipeline, then the media source and the state observable, then the feed
 * player and its title and can-skip observables, and finally prepares ExoPlayer without starting
 * it. Play, pause and stop go to both players. Seek, speed, instructor volume and position affect
 * only ExoPlayer, and skip affects only the feed player. After release() both player fields are
 * null, so every later call does nothing.
 */
package com.ixmevel.asicsstudio;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.ixmevel.asicsstudio.util.ErrorLogger;
import com.ixmevel.asicsstudio.util.ErrorType;
import com.ixmevel.asicsstudio.util.LoggerProvider;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import fm.feed.android.playersdk.FeedAudioPlayer;
import fm.feed.android.playersdk.models.Artist;
import fm.feed.android.playersdk.models.AudioFile;
import fm.feed.android.playersdk.models.Play;
import fm.feed.android.playersdk.models.Station;
import fm.feed.android.playersdk.models.Track;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

/** AudioSessionPlayer
 * Enables a class to manage an audio session made up of a combination of two media sources.
 * The player supports a MediaSource compatible with the Exo Audio Player from Google
 * a well as a FeedAudioStation based on the FeedFm player
 * */
public final class AudioSessionPlayer implements AudioSession {

    /**
     * Null when the constructor got no station name, and after release().
     */
    private FeedAudioPlayer feedPlayer;
    /**
     * Set by initPlayers and null after release(); every method checks it before use.
     */
    private SimpleExoPlayer exoPlayer;

    /**
     * Feeds adaptive track selection only; transferListener is a separate meter handed to the data
     * source factory.
     */
    private BandwidthMeter bandwidthMeter;
    private ExtractorsFactory extractorsFactory;
    private TrackSelection.Factory adaptiveFactory;
    private TrackSelector trackSelector;
    private DefaultBandwidthMeter transferListener;
    private DataSource.Factory dataSourceFactory;

    /**
     * Built once in the constructor from the instructor URI and prepared as the constructor's last
     * step.
     */
    private MediaSource mediaSource;

    /**
     * Holds the application context rather than the passed one, and is used for logging and player
     * construction.
     */
    private final Context context;

    /**
     * Stays null when no station name is given, so observeTitle() then returns null; the same
     * holds for canSkipObservable.
     */
    private Observable<String> trackTitleObservable;
    private Observable<Boolean> canSkipObservable;
    private Observable<PlayerState> playerStateObservable;

    /**
     * Resolved on the first getLogger() call, not at construction.
     */
    private final Lazy logger = LoggerProvider.lazyLogger(this);
    private ErrorLogger getLogger() {
        Lazy lazy = this.logger;
        return (ErrorLogger) lazy.getValue();
    }

    public AudioSessionPlayer(Context context, Uri audioUri, final String stationName) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(audioUri, "instructorAudioUri");

        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        this.context = applicationContext;
        // Must run first: the media source factory below reads dataSourceFactory and
        // extractorsFactory, which are set here.
        initPlayers();

        // The media source reads the URI through the data source factory and parses it with the
        // extractor settings from initPlayers.
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);
        mediaSource = mediaSourceFactory.createMediaSource(audioUri);
        
        // Cold observable. Each subscriber first gets the current state, then its own listener on
        // exoPlayer, which is removed when the subscriber disposes. After release() it emits
        // NOT_READY and adds no listener.
        setPlayerStateObservable(Observable.create(new ObservableOnSubscribe<PlayerState>() {
            @Override
            public final void subscribe(final ObservableEmitter<PlayerState> emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "it");
                Integer state = null;
                if (AudioSessionPlayer.this.exoPlayer != null) {
                    state = AudioSessionPlayer.this.exoPlayer.getPlaybackState();
                }
                // ExoPlayer's ready state maps to READY and its ended state to FINISHED. Any other
                // state, or a null player, maps to NOT_READY.
                PlayerState initialState = state == null || state != Player.STATE_READY ? (state == null || state != Player.STATE_ENDED ? PlayerState.NOT_READY : PlayerState.FINISHED) : PlayerState.READY;
                emitter.onNext(initialState);
                // Captured locally so the cancellable removes the listener from this same player
                // even after release() nulls the field.
                final SimpleExoPlayer exoPlayer = AudioSessionPlayer.this.exoPlayer;
                if (exoPlayer != null) {
                    final Player.EventListener listener = new Player.EventListener() {
                        @Override
                        public void onLoadingChanged(boolean isLoading) {
                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                            // Message and cause come from the exception that matches the error
                            // type; for example, a TYPE_SOURCE error logs the source exception's
                            // message and cause.
                            String message = null;
                            Throwable cause = null;
                            // Another type leaves message null, so the fallback text is logged.
                            Integer type = error != null ? error.type : null;
                            if (type == null || type != ExoPlaybackException.TYPE_RENDERER) {
                                if (type == null || type != ExoPlaybackException.TYPE_SOURCE) {
                                    if (type == null || type != ExoPlaybackException.TYPE_UNEXPECTED) {
                                        cause = null;
                                    } else {
                                        message = error.getUnexpectedException().getMessage();
                                        cause = error.getUnexpectedException().getCause();
                                    }
                                } else {
                                    message = error.getSourceException().getMessage();
                                    cause = error.getSourceException().getCause();
                                }
                            } else {
                                message = error.getRendererException().getMessage();
                                cause = error.getRendererException().getCause();
                            }
                            // The anonymous listener is passed as the logging source, and a new
                            // Throwable wraps the chosen message and cause.
                            getLogger().logError(AudioSessionPlayer.this.context, ErrorType.AUDIOSESSIONFAILURE, this, new Throwable(message != null ? message : "Unknown audio player error", cause));
                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {
                        }

                        @Override
                        public void onSeekProcessed() {
                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                        }

                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            // Uses the same mapping as the first emission, so subscribers see one
                            // consistent state scheme.
                            if (playbackState == Player.STATE_READY) {
                                emitter.onNext(PlayerState.READY);
                            } else if (playbackState == Player.STATE_ENDED) {
                                emitter.onNext(PlayerState.FINISHED);
                            } else {
                                emitter.onNext(PlayerState.NOT_READY);
                            }                        
                         }
                    };
                    exoPlayer.addListener(listener);
                    // Disposing the subscription detaches the listener, so each subscription owns
                    // exactly one listener on the player.
                    emitter.setCancellable(() -> exoPlayer.removeListener(listener));
                }
            }
        }));

        // If there is a station name setup the FeedAudioStation accordingly
        if (stationName != null ) {
            // The music token and secret come from AppConfig, and the availability callbacks below
            // run once the feed player can list stations.
            feedPlayer = new FeedAudioPlayer(this.context, AppConfig.INSTANCE.getMusicToken(),
                    AppConfig.INSTANCE.getMusicSecret(), new FeedAudioPlayer.AvailabilityListener() {
                @Override
                public void onPlayerAvailable(FeedAudioPlayer aFeedAudioPlayer) {
                    Intrinsics.checkParameterIsNotNull(aFeedAudioPlayer, "aFeedAudioPlayer");
                    // Looper is used only as the source object passed to the error log.
                    Looper looper = Looper.getMainLooper();
                    // Picks the first station whose name equals stationName exactly; if none
                    // matches, the failure is logged and nothing plays.
                    Station station = findStation(stationName, aFeedAudioPlayer.getStationList());
                    if (station != null) {
                        // The field may already be null if release() ran before the player became
                        // available.
                        if (feedPlayer != null) {
                           feedPlayer.setActiveStation(station, false);
                        }
                    } else {
                        getLogger().logError(AudioSessionPlayer.this.context, ErrorType.AUDIOSESSIONFAILURE, looper, new Throwable("FeedFM - station not available."));
                    }
                }

                @Override
                public void onPlayerUnavailable(Exception e) {
                    Intrinsics.checkParameterIsNotNull(e, "e");
                    getLogger().logError(AudioSessionPlayer.this.context, ErrorType.AUDIOSESSIONFAILURE, this, e);
                }
            }, true);

            // Each subscriber first gets the current play's title, if a play with an audio file
            // exists, and then a title for each play that starts later.
            setTrackTitleObservable(Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public final void subscribe(final ObservableEmitter<String> emitter) {
                    Intrinsics.checkParameterIsNotNull(emitter, "it");
                    if (feedPlayer != null) {
                        Play currentPlay = feedPlayer.getCurrentPlay();
                        if (currentPlay != null) {
                            AudioFile track = currentPlay.getAudioFile();
                            if (track != null) {
                                emitter.onNext(formatTrackTitle(track));
                            }
                        }
                    }
                    final FeedAudioPlayer player = feedPlayer;
                    if (player != null) {
                        final FeedAudioPlayer.PlayListener listener = new FeedAudioPlayer.PlayListener() {
                            @Override
                            public void onPlayStarted(Play play) {
                                AudioFile aFile = null;
                                if (play != null) {
                                    aFile = play.getAudioFile();
                                }
                                if (aFile != null) {
                                    emitter.onNext(formatTrackTitle(aFile));
                                } else {
                                    // A started play with no audio file emits an empty title
                                    // instead of keeping the previous one.
                                    emitter.onNext("");
                                }
                            }

                            @Override
                            public void onProgressUpdate(Play play, float v, float v1) {
                            }

                            @Override
                            public void onSkipStatusChanged(boolean b) {
                            }
                        };
                        player.addPlayListener(listener);
                        emitter.setCancellable(() -> player.removePlayListener(listener));
                    }
                }
            }));

            // Each subscriber first gets the current skip status, or false when there is no feed
            // player, and then every change through its own SkipStatusListener.
            setCanSkipObservable(Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public final void subscribe(final ObservableEmitter<Boolean> it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    it.onNext(feedPlayer != null ? feedPlayer.canSkip() : false);
                    final FeedAudioPlayer player = feedPlayer;
                    if (player != null) {
                        final SkipStatusListener listener = new SkipStatusListener(it);
                        player.addPlayListener(listener);
                        it.setCancellable(() -> player.removePlayListener(listener));
                    }
                }
            }));
        }

        if (exoPlayer != null) {
            // Prepares while playWhenReady is false, so the track loads but stays silent until
            // play() is called.
            exoPlayer.prepare(mediaSource);
        }
    }

    /**
     * Scans linearly with null-safe equality and returns the first match, or null for an empty
     * list or no match.
     */
    private Station findStation(String stationName, List<? extends Station> allStations) {
        Station result = null;
        for (Station aStation : allStations) {
            if (Intrinsics.areEqual(aStation.getName(), stationName)) {
                result = aStation;
                break;
            }
        }
        return result;
    }

    /**
     * Builds "artist - title"; for example, artist "A" and title "B" give "A - B". It throws if
     * the audio file has no artist or track.
     */
    private String formatTrackTitle(AudioFile track) {
        Artist artist = track.getArtist();
        Intrinsics.checkExpressionValueIsNotNull(artist, "track.artist");
        String artistName = artist.getName();
        Track track1 = track.getTrack();
        Intrinsics.checkExpressionValueIsNotNull(track1, "track.track");
        return artistName + " - " + track1.getTitle();
    }

    /**
     * Must run before the media source is built, because it sets dataSourceFactory and
     * extractorsFactory; it also creates exoPlayer with playback held off.
     */
    private void initPlayers() {
        bandwidthMeter = new DefaultBandwidthMeter();
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        defaultExtractorsFactory.setMp3ExtractorFlags(1);
        extractorsFactory = defaultExtractorsFactory;
        adaptiveFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(adaptiveFactory);
        transferListener = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getPackageName()), transferListener);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void play() {
        // ExoPlayer starts once it reaches the ready state; the feed player starts right away.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }

        if (feedPlayer != null) {
            feedPlayer.play();
        }
    }

    @Override
    public boolean isPlaying() {
        // True only when ExoPlayer is READY and playWhenReady is set, so buffering, ended or
        // released give false, and the feed player is ignored.
        if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY) {
            return exoPlayer != null ? exoPlayer.getPlayWhenReady() : false;
        } else {
            return false;
        }
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

        if (feedPlayer != null) {
            feedPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (exoPlayer != null) {
            // Stops both players but keeps their instances; unlike release(), the fields stay set.
            exoPlayer.stop();
        }

        if (feedPlayer != null) {
            feedPlayer.stop();
        }
    }

    @Override
    public void skip() {
        if (feedPlayer != null) {
            feedPlayer.skip();
        }
    }

    @Override
    public void seekTo(int position) {
        if (exoPlayer != null) {
            // The int position is widened to long for ExoPlayer; only the instructor track moves.
            exoPlayer.seekTo(position);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (exoPlayer != null) {
            // Changes only the instructor track's playback speed; the music station keeps its own
            // rate.
            exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void setInstructorVolume(float volume) {
        if (exoPlayer != null) {
            // Sets only the ExoPlayer volume; music volume is set by setVolume.
            exoPlayer.setVolume(volume);
        }
    }

    @Override
    public void setVolume(float volume) {
        // Sets the music volume, then pauses or resumes music only while the instructor is
        // playing. For example, 0.0 pauses the feed and 0.5 resumes it; when the instructor is not
        // playing, only the volume changes.
        if (feedPlayer != null) {
            feedPlayer.setVolume(volume);
        }

        if (volume == 0.0f && isPlaying()) {
            if (feedPlayer != null) {
                feedPlayer.pause();
            }
        } else if (volume > 0.0f && isPlaying()) {
            if (feedPlayer != null) {
                feedPlayer.play();
            }
        }
    }

    @Override
    public Long getPosition() {
        // Position in milliseconds, or null after release().
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : null;
    }

    @Override
    public Observable<String> observeTitle() { return trackTitleObservable; }

    public void setTrackTitleObservable(Observable<String> value) {
        trackTitleObservable = value;
    }

    @Override
    public Observable<Boolean> observeCanSkip() { return canSkipObservable; }

    public void setCanSkipObservable(Observable<Boolean> value) {
        canSkipObservable = value;
    }

    @Override
    public Observable<PlayerState> observeState() { return playerStateObservable; }

    public void setPlayerStateObservable(Observable<PlayerState> value) { playerStateObservable = value; }

    @Override
    public void release() {
        // ExoPlayer is released, but the feed player is only stopped. Nulling both fields then
        // turns every method into a no-op, and later subscriptions get NOT_READY or false.
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        if ( feedPlayer != null) {
            feedPlayer.stop();
        }

        exoPlayer = null;
        feedPlayer = null;
    }
}
