package fm.feed.android.playersdk.models;

/* Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here serves: only the members the app calls. */
public class Play {
    private final AudioFile audioFile;

    public Play(AudioFile audioFile) {
        this.audioFile = audioFile;
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }
}
