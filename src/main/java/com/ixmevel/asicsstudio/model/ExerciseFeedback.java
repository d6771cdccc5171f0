/*
 * Stores a user's star rating and text feedback for one class as a sync item. getData sends only
 * classId, stars and feedback as a map, and getUpdatedAt reports the client-side timestamp. The
 * nested factory rebuilds an item from a server map, marking it already synced and setting both
 * timestamps from the server's value.
 */
package com.ixmevel.asicsstudio.model;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import com.ixmevel.asicsstudio.network.SyncItem;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExerciseFeedback implements SyncItem {
    private final int classId;
    private final String feedback;
    private UUID id;
    /**
     * The synced flag and both dates are non-final, but nothing shown here changes them after
     * construction.
     */
    private Date lastUpdatedOnClient;
    private Date lastUpdatedOnServer;
    private boolean synced;
    private final int stars;

    public ExerciseFeedback(UUID id, int classId, int stars, String feedback, boolean synced, Date lastUpdatedOnClient, Date lastUpdatedOnServer) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(feedback, "feedback");
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnClient, "lastUpdatedOnClient");
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnServer, "lastUpdatedOnServer");
        this.id = id;
        this.classId = classId;
        this.stars = stars;
        this.feedback = feedback;
        this.synced = synced;
        this.lastUpdatedOnClient = lastUpdatedOnClient;
        this.lastUpdatedOnServer = lastUpdatedOnServer;
    }

    /**
     * @return the date the object was last updated on the client
     */
    @Override
    public Date getUpdatedAt() {
        return lastUpdatedOnClient;
    }

    /**
     * @return a map with the class id, stars and feedback of this item
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getData() {
        // Values go out as boxed Integers, while fromDictionary expects classId and stars back as
        // Doubles; changing either side must keep the two in step.
        return MapsKt.mapOf(TuplesKt.to("classId", Integer.valueOf(classId)),
                TuplesKt.to("stars", Integer.valueOf(stars)),
                TuplesKt.to("feedback", feedback));
    }

    @Override
    public boolean isSynced() {
        return synced;
    }

    public final int getClassId() {
        return classId;
    }

    public final String getFeedback() {
        return feedback;
    }

    public Date getLastUpdatedOnServer() {
        return lastUpdatedOnServer;
    }

    public final int getStars() {
        return stars;
    }

    @Override
    public UUID getId() {
        return id;
    }

    /**
     * Shared stateless factory, created through the marker constructor because the no-argument one
     * is private.
     */
    public static final ExerciseFeedbackFactory FACTORY = new ExerciseFeedbackFactory(null);

    public static final class ExerciseFeedbackFactory {
        private ExerciseFeedbackFactory() {
        }

        /**
         * Reads each field only if its runtime type matches, treating anything else as absent, and
         * throws an Error if a required one is missing.
         */
        public final ExerciseFeedback fromDictionary(Map<String, ? extends Object> map) {
            Intrinsics.checkParameterIsNotNull(map, "dict");
            Object uuidValue = map.get("uuid");
            Object lastUpdatedValue = null;
            if (!(uuidValue instanceof String)) {
                uuidValue = null;
            }
            // UUID.fromString throws on text not in UUID form, before the missing-field check is
            // reached.
            UUID uuid = UUID.fromString((String) uuidValue);
            Object classIdValue = map.get("classId");
            // classId and stars must be Doubles; an Integer here counts as missing. The later int
            // casts truncate toward zero, so 4.9 stars becomes 4.
            if (!(classIdValue instanceof Double)) {
                classIdValue = null;
            }
            Double classId = (Double) classIdValue;
            Object starsValue = map.get("stars");
            if (!(starsValue instanceof Double)) {
                starsValue = null;
            }
            Double stars = (Double) starsValue;
            Object feedbackValue = map.get("feedback");
            if (!(feedbackValue instanceof String)) {
                feedbackValue = null;
            }
            String feedback = (String) feedbackValue;
            Object lastUpdatedEntry = map.get("lastUpdatedOnServer");
            if (lastUpdatedEntry instanceof Double) {
                lastUpdatedValue = lastUpdatedEntry;
            }
            Double lastUpdatedSeconds = (Double) lastUpdatedValue;
            if (uuid == null || classId == null || stars == null || feedback == null || lastUpdatedSeconds == null) {
                throw new Error("Object not created");
            }
            // Seconds become milliseconds, so 1.5 gives 1500 ms; client and server dates are the
            // same instant, and synced is true because the data came from the server.
            return new ExerciseFeedback(uuid, (int) classId.doubleValue(), (int) stars.doubleValue(), feedback, true, new Date((long) (lastUpdatedSeconds.doubleValue() * 1000)), new Date((long) (lastUpdatedSeconds.doubleValue() * 1000)));
        }

        public ExerciseFeedbackFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
