/*
 * Drives an exercise details screen through the player that the view exposes. When the player view
 * is ready, it titles the player with the exercise name and sets the playback controls. It then
 * plays the exercise video if the provider returns a path to an existing file, and otherwise shows
 * the exercise image or a default. Close dismisses the view, while the play/pause and view-created
 * callbacks do nothing.
 */
package com.ixmevel.asicsstudio.classDetails;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.managers.VideoPathProvider;
import com.ixmevel.asicsstudio.model.Exercise;

import java.io.File;
import java.lang.ref.WeakReference;

public final class DefaultExerciseDetailsPresenter implements ExerciseDetailsPresenter {

    private final Exercise exercise;

    private final VideoPathProvider videoManager;

    /**
     * Held weakly; getView throws NullPointerException once the screen has been collected.
     */
    private final WeakReference<ExerciseDetailsView> view;

    private final ExerciseDetailsView getView() {
        ExerciseDetailsView exerciseDetailsView = this.view.get();
        if (exerciseDetailsView != null) {
            return exerciseDetailsView;
        }
        throw new NullPointerException();
    }

    @Override
    public void onCloseClicked() {
        getView().dismiss();
    }

    @Override
    public void onPlayerViewReady() {
        getView().getPlayer().showTitle(getView().getString(this.exercise.getNameResId()));
        // Passes disabled=true and showPlay=false, in the order VideoPlayerView names them.
        getView().getPlayer().setPlaybackControls(true, false);
        String videoPath = this.videoManager.getVideoPath(this.exercise);
        // Falls back to a still image when the video has not been downloaded.
        if (videoPath == null || !new File(videoPath).exists()) {
            VideoPlayerView player = getView().getPlayer();
            // A null drawable id selects R.drawable.exercise_fullscreen_default instead.
            Integer imageRes = this.exercise.getDrawableResId();
            player.showPlaceholderImage(imageRes != null ? imageRes.intValue() : R.drawable.exercise_fullscreen_default);
        } else {
            getView().getPlayer().playVideo(videoPath);
        }
    }

    @Override
    public void onPlayPauseClicked() {
    }

    @Override
    public void onViewCreated() {
    }

    public DefaultExerciseDetailsPresenter(ExerciseDetailsView exerciseDetailsView, Exercise exercise, VideoPathProvider videoPathProvider) {
        this.exercise = exercise;
        this.videoManager = videoPathProvider;
        this.view = new WeakReference<>(exerciseDetailsView);
    }
}
