package fm.feed.android.playersdk.models;

/* Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here serves: only the members the app calls. */
public class AudioFile {
    private final Artist artist;
    private final Track track;

    public AudioFile(Artist artist, Track track) {
        this.artist = artist;
        this.track = track;
    }

    public Artist getArtist() {
        return artist;
    }

    public Track getTrack() {
        return track;
    }
}
