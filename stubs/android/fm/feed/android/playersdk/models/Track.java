package fm.feed.android.playersdk.models;

/* Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here serves: only the members the app calls. */
public class Track {
    private final String title;

    public Track(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
