package fm.feed.android.playersdk.models;

import java.util.Collections;
import java.util.List;

/* Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here serves: only the members the app calls. */
public class Station {
    private final String name;
    private final List<AudioFile> audioFiles;

    public Station(String name, List<AudioFile> audioFiles) {
        this.name = name;
        this.audioFiles = Collections.unmodifiableList(audioFiles);
    }

    public String getName() {
        return name;
    }

    /** The station's songs in play order. */
    public List<AudioFile> getAudioFiles() {
        return audioFiles;
    }
}
