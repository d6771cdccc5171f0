package fm.feed.android.playersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fm.feed.android.playersdk.models.Artist;
import fm.feed.android.playersdk.models.AudioFile;
import fm.feed.android.playersdk.models.Play;
import fm.feed.android.playersdk.models.Station;
import fm.feed.android.playersdk.models.Track;

/*
 * Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here
 * serves: only the members the app calls. It plays no sound. Given a token and secret it reports itself available
 * (on the main thread) with the stations of a small built-in catalog; on the active station it steps through the
 * songs, reports each play started, gives the can-skip status (a station allows SKIP_LIMIT skips) and skips.
 */
public class FeedAudioPlayer {

    /** Skips each station allows, as the music service limits them. */
    static final int SKIP_LIMIT = 6;

    /** The catalog: station name, then artist and title of each song. */
    private static final String[][] CATALOG = {
            {"Studio", "The Warmups", "First Steps", "Tempo Club", "Keep Moving", "Night Shift", "Last Round"},
            {"Uphill Mix", "Grade Nine", "Climb", "The Switchbacks", "Summit Fever", "Tempo Club", "Downhill"},
            {"Spin Beats", "Cadence", "Ninety RPM", "The Flywheels", "Out of the Saddle", "Night Shift", "Cool Down"},
    };

    public interface AvailabilityListener {
        void onPlayerAvailable(FeedAudioPlayer player);

        void onPlayerUnavailable(Exception e);
    }

    public interface PlayListener {
        void onPlayStarted(Play play);

        void onProgressUpdate(Play play, float elapsedTime, float duration);

        void onSkipStatusChanged(boolean canSkip);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PlayListener> playListeners = new CopyOnWriteArrayList<>();
    private final List<Station> stations = new ArrayList<>();

    private Station activeStation;
    private int songIndex = -1;
    private Play currentPlay;
    private int skipsUsed;
    private boolean playing;
    private float volume = 1f;

    public FeedAudioPlayer(Context context, String token, String secret, final AvailabilityListener listener, boolean enableBackgroundMusic) {
        final boolean credentials = token != null && !token.isEmpty() && secret != null && !secret.isEmpty();
        if (credentials) {
            for (String[] entry : CATALOG) {
                List<AudioFile> songs = new ArrayList<>();
                for (int i = 1; i + 1 < entry.length; i += 2) {
                    songs.add(new AudioFile(new Artist(entry[i]), new Track(entry[i + 1])));
                }
                stations.add(new Station(entry[0], songs));
            }
        }
        mainHandler.post(() -> {
            if (credentials) {
                listener.onPlayerAvailable(FeedAudioPlayer.this);
            } else {
                listener.onPlayerUnavailable(new Exception("feed.fm: missing token or secret"));
            }
        });
    }

    public List<Station> getStationList() {
        return stations;
    }

    /** Makes the station current; its first song starts with play(), or now when withPlay is true. */
    public void setActiveStation(Station station, boolean withPlay) {
        activeStation = station;
        songIndex = -1;
        currentPlay = null;
        skipsUsed = 0;
        if (withPlay) {
            play();
        }
    }

    public Play getCurrentPlay() {
        return currentPlay;
    }

    public void addPlayListener(PlayListener listener) {
        playListeners.add(listener);
    }

    public void removePlayListener(PlayListener listener) {
        playListeners.remove(listener);
    }

    public boolean canSkip() {
        return currentPlay != null && skipsUsed < SKIP_LIMIT;
    }

    public void play() {
        playing = true;
        if (currentPlay == null && activeStation != null && !activeStation.getAudioFiles().isEmpty()) {
            nextSong();
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Moves to the station's next song (after the last comes the first again) while skips are left. */
    public void skip() {
        if (!canSkip()) {
            return;
        }
        skipsUsed++;
        nextSong();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Ends the current play; the station stays active. */
    public void stop() {
        playing = false;
        currentPlay = null;
        notifySkipStatus();
    }

    private void nextSong() {
        List<AudioFile> songs = activeStation.getAudioFiles();
        songIndex = (songIndex + 1) % songs.size();
        currentPlay = new Play(songs.get(songIndex));
        for (PlayListener l : playListeners) {
            l.onPlayStarted(currentPlay);
        }
        notifySkipStatus();
    }

    private void notifySkipStatus() {
        boolean canSkip = canSkip();
        for (PlayListener l : playListeners) {
            l.onSkipStatusChanged(canSkip);
        }
    }
}
