package fm.feed.android.playersdk.models;

/* Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here serves: only the members the app calls. */
public class Artist {
    private final String name;

    public Artist(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
