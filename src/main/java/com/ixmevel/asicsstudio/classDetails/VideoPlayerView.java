/*
 * Operations a presenter uses to drive a video player: play a file path, set controls, and show
 * text or a placeholder image.
 */
package com.ixmevel.asicsstudio.classDetails;

public interface VideoPlayerView {

    void playVideo(String path);

    void setPlaybackControls(boolean disabled, boolean showPlay);

    void showDescription(String text);

    void showTitle(String text);

    void showPlaceholderImage(int imageResId);
}
