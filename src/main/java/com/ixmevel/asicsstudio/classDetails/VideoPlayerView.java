package com.ixmevel.asicsstudio.classDetails;

/**
 * Player surface. It shows a video from a file path, or an image in its place.
 */
public interface VideoPlayerView {

    void playVideo(String str);

    void setPlaybackControls(boolean z, boolean z2);

    void showDescription(String str);

    void showImage(String str);

    void showPlaceholderImage(int i);
}
