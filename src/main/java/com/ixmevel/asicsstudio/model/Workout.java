/*
 * Represents one completed workout as a sync item. It records the class, start time and completed
 * time, plus a synced flag, a deleted flag, and client and server update timestamps. getData
 * builds the map sent to the server, and WorkoutFactory.fromMap builds a workout from a server map
 * and marks it synced. Only the synced flag, the deleted flag and the client timestamp have
 * setters; the other fields are set once in the constructor.
 */
package com.ixmevel.asicsstudio.model;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

import com.ixmevel.asicsstudio.network.SyncItem;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class Workout implements SyncItem {
    private UUID id;
    @NotNull private Date startDate;
    private int classId;
    private double timeCompleted;
    /**
     * Returned by isSynced; fromMap always starts it as true.
     */
    private boolean synced;
    @NotNull private Date lastUpdatedOnClient;
    @NotNull private Date lastUpdatedOnServer;
    private boolean deleted;

    /**
     * Reports the client-side timestamp, not the server one, as the item's update time.
     */
    @Override
    @NotNull
    public Date getUpdatedAt() {
        return this.lastUpdatedOnClient;
    }

    @Override
    @NotNull
    public UUID getId() {
        return this.id;
    }

    @NotNull
    public final Date getStartDate() {
        return this.startDate;
    }

    public final int getClassId() {
        return this.classId;
    }

    public final double getTimeCompleted() {
        return this.timeCompleted;
    }

    @Override
    public boolean isSynced() {
        return this.synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * Changes what getUpdatedAt reports; null is rejected.
     */
    public void setLastUpdatedOnClient(@NotNull Date lastUpdatedOnClient) {
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnClient, "<set-?>");
        this.lastUpdatedOnClient = lastUpdatedOnClient;
    }

    @NotNull
    public Date getLastUpdatedOnServer() {
        return this.lastUpdatedOnServer;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Workout(id=");
        builder.append(this.getId());
        builder.append(", startDate=");
        builder.append(this.startDate);
        builder.append(", classId=");
        builder.append(this.classId);
        builder.append(", timeCompleted=");
        builder.append(this.timeCompleted);
        builder.append(", synced=");
        builder.append(this.isSynced());
        builder.append(", lastUpdatedOnClient=");
        builder.append(this.getUpdatedAt());
        builder.append(", lastUpdatedOnServer=");
        builder.append(this.getLastUpdatedOnServer());
        builder.append(", deleted=");
        builder.append(this.deleted);
        builder.append(')');
        return builder.toString();
    }

    /**
     * Mixes the eight fields with multiplier 31, in the same order equals compares them, so equal
     * workouts hash alike.
     */
    public int hashCode() {
        UUID workoutId = this.getId();
        int hash = (workoutId != null ? workoutId.hashCode() : 0) * 31;
        Date date = this.startDate;
        hash += date != null ? date.hashCode() : 0;
        hash = hash * 31 + this.classId;
        long timeBits = Double.doubleToLongBits(this.timeCompleted);
        // Folds the double's 64 bits into 32 by XOR of the high and low halves, which is the same
        // value Double.hashCode gives.
        hash = hash * 31 + (int)(timeBits ^ timeBits >>> 32);
        hash = hash * 31 + (this.isSynced() == true ? 1 : 0);
        date = this.getUpdatedAt();
        hash = hash * 31 + (date != null ? date.hashCode() : 0);
        date = this.getLastUpdatedOnServer();
        hash = hash * 31 + (date != null ? date.hashCode() : 0);
        hash = hash * 31 + (this.deleted == true ? 1 : 0);
        return hash;
    }

    /**
     * Compares all eight fields, including the synced flag and both timestamps. Two workouts with
     * the same id but a different sync state or timestamp are therefore unequal.
     */
    public boolean equals(Object other) {
        if (this != other) {

            if (other instanceof Workout) {
                Workout otherWorkout = (Workout)other;

                if (Intrinsics.areEqual(this.getId(), otherWorkout.getId()) && Intrinsics.areEqual(this.startDate, otherWorkout.startDate) && this.classId == otherWorkout.classId && Double.compare(this.timeCompleted, otherWorkout.timeCompleted) == 0 && this.isSynced() == otherWorkout.isSynced() && Intrinsics.areEqual(this.getUpdatedAt(), otherWorkout.getUpdatedAt()) && Intrinsics.areEqual(this.getLastUpdatedOnServer(), otherWorkout.getLastUpdatedOnServer()) && this.deleted == otherWorkout.deleted) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public Workout(@NotNull UUID id, @NotNull Date startDate, int classId, double timeCompleted, boolean synced, @NotNull Date lastUpdatedOnClient, @NotNull Date lastUpdatedOnServer, boolean deleted) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(startDate, "startDate");
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnClient, "lastUpdatedOnClient");
        Intrinsics.checkParameterIsNotNull(lastUpdatedOnServer, "lastUpdatedOnServer");
        this.id = id;
        this.startDate = startDate;
        this.classId = classId;
        this.timeCompleted = timeCompleted;
        this.synced = synced;
        this.lastUpdatedOnClient = lastUpdatedOnClient;
        this.lastUpdatedOnServer = lastUpdatedOnServer;
        this.deleted = deleted;
    }

    // startTime is sent in seconds and deleted as 1 or 0
    @Override
    @NotNull
    public Map<String, Object> getData() {
        // For example, a start of 90,000 ms becomes 90.0. The map holds only startTime, classId,
        // timeCompleted and deleted; the id, the synced flag and the timestamps are not included.
        Map<String, Object> data = MapsKt.mapOf(TuplesKt.to("startTime", (double)this.startDate.getTime() / (double)1000), TuplesKt.to("classId", this.classId), TuplesKt.to("timeCompleted", this.timeCompleted), TuplesKt.to("deleted", this.deleted ? 1 : 0));
        return data;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }


    public static final class WorkoutFactory {
        @NotNull
        public final Workout fromMap(@NotNull Map<String, ? extends Object> map) {
            Intrinsics.checkParameterIsNotNull(map, "map");
            Object value = map.get("uuid");
            String uuidString = (String)(!(value instanceof String) ? null : value);
            UUID uuid = uuidString != null ? UUID.fromString(uuidString) : null;
            value = map.get("startTime");
            Double startTime = (Double)(!(value instanceof Double) ? null : value);
            value = map.get("classId");
            Double classIdValue = (Double)(!(value instanceof Double) ? null : value);
            value = map.get("timeCompleted");
            Double timeCompleted = (Double)(!(value instanceof Double) ? null : value);
            // This one server time seeds both the client and the server timestamp, so getUpdatedAt
            // on a parsed workout equals its server time. For example, 1.25 seconds becomes 1250
            // ms.
            value = map.get("lastUpdatedOnServer");
            Double lastUpdatedOnServer = (Double)(!(value instanceof Double) ? null : value);
            value = map.get("deleted");
            Boolean deleted = (Boolean)(!(value instanceof Boolean) ? null : value);
            // A missing or mistyped field throws java.lang.Error, which catch (Exception) does not
            // catch. A malformed uuid string has already thrown IllegalArgumentException from
            // UUID.fromString above.
            if (uuid == null || startTime == null || classIdValue == null || timeCompleted == null || lastUpdatedOnServer == null || deleted == null) {
                throw new Error("Object not created");
            } else {
                // Times from the server are in seconds; a fetched workout counts as synced
                Workout workout = new Workout(uuid, new Date((long)(startTime * (double)1000)), (int)classIdValue.doubleValue(), timeCompleted, true, new Date((long)(lastUpdatedOnServer * (double)1000)), new Date((long)(lastUpdatedOnServer * (double)1000)), deleted);
                return workout;
            }
        }

        private WorkoutFactory() {
        }

        /**
         * The marker argument is ignored, and the call delegates to the private constructor.
         */
        public WorkoutFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
    /**
     * Shared factory instance through which fromMap is called.
     */
    public static final WorkoutFactory FACTORY = new WorkoutFactory(null);
}
