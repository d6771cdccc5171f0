package fm.feed.android.playersdk.models.webservice;

import fm.feed.android.playersdk.models.Play;

/* Stand-in for the feed.fm player SDK (fm.feed.android.playersdk), a music streaming service that no registry here serves: only the members the app calls. */
public class PlayResponse {
    public boolean success;
    public Play play;
}
