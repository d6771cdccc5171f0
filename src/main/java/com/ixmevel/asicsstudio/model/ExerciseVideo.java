/*
 * Value object tying one exercise to the URI of its video, together with an id and client and
 * server update times. Equality and hashing use all five fields, so two records for the same video
 * differ if either timestamp differs at all.
 */
package com.ixmevel.asicsstudio.model;

import android.net.Uri;

import java.util.Date;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 * A model for a video of an exercise
 */
public final class ExerciseVideo {
    /**
     * All five arguments are null-checked, so the null branches in equals and hashCode never find
     * a null field in an object built here.
     */
    public ExerciseVideo(UUID id, Exercise exercise, Uri videoUrl, Date lastUpdatedOnClient, Date lastUpdatedOnServer) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(exercise, "exercise");
        Intrinsics.checkParameterIsNotNull(videoUrl, "videoUrl");
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnClient, "lastUpdatedOnClient");
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnServer, "lastUpdatedOnServer");
        this.id = id;
        this.exercise = exercise;
        this.videoUrl = videoUrl;
        this.lastUpdatedOnClient = lastUpdatedOnClient;
        this.lastUpdatedOnServer = lastUpdatedOnServer;
    }

    private UUID id;
    private Exercise exercise;

    private Uri videoUrl;
    private Date lastUpdatedOnClient;
    private Date lastUpdatedOnServer;

    public final Exercise getExercise() {
        return exercise;
    }

    public final Uri getVideoUrl() {
        return videoUrl;
    }

    /**
     * Every field must match, including both dates to the millisecond; a video refreshed on the
     * server is therefore not equal to its older copy.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other instanceof ExerciseVideo) {
            ExerciseVideo exerciseVideo = (ExerciseVideo) other;
            return Intrinsics.areEqual(id, exerciseVideo.id)
                    && Intrinsics.areEqual(exercise, exerciseVideo.exercise)
                    && Intrinsics.areEqual(videoUrl, exerciseVideo.videoUrl)
                    && Intrinsics.areEqual(lastUpdatedOnClient, exerciseVideo.lastUpdatedOnClient)
                    && Intrinsics.areEqual(lastUpdatedOnServer, exerciseVideo.lastUpdatedOnServer);
        } else {
            return false;
        }
    }

    /**
     * Folds the five field hashes in declaration order: after id comes (idHash * 31 +
     * exerciseHash) * 31, then the URI, client date and server date are added with a multiply by
     * 31 between each.
     */
    public int hashCode() {
        UUID id = this.id;
        int idHashCode = id != null ? id.hashCode() : 0;
        int result = idHashCode * 31;
        Exercise exercise = this.exercise;
        int exerciseHashCode = exercise != null ? exercise.hashCode() : 0;
        result += exerciseHashCode;
        result *= 31;
        Uri videoUrl = this.videoUrl;
        int videoUrlHashCode = videoUrl != null ? videoUrl.hashCode() : 0;
        result = (result + videoUrlHashCode) * 31;
        Date lastUpdatedOnClient = this.lastUpdatedOnClient;
        int lastUpdatedOnClientHashCode = lastUpdatedOnClient != null ? lastUpdatedOnClient.hashCode() : 0;
        result = (result + lastUpdatedOnClientHashCode) * 31;
        Date lastUpdatedOnServer = this.lastUpdatedOnServer;
        return result + (lastUpdatedOnServer != null ? lastUpdatedOnServer.hashCode() : 0);
    }

    public String toString() {
        return "ExerciseVideo(id=" + id + ", exercise=" + exercise + ", videoUrl=" + videoUrl + ", lastUpdatedOnClient=" + lastUpdatedOnClient + ", lastUpdatedOnServer=" + lastUpdatedOnServer + ")";
    }
}
