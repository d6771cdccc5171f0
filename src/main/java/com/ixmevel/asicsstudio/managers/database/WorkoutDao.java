/*
 * Declares workout storage: insert, update and upsert of one workout, deleting all workouts,
 * listing by deleted flags, and setting the sync state and server time of one workout by id.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.Workout;

import java.util.Date;
import java.util.List;

public interface WorkoutDao {
    long insert(Workout workout);

    void upsert(Workout workout);

    void update(Workout workout);

    /** Inserts the workout and updates it instead when the insert was ignored. */
    final class Upserter {
        public static void upsert(WorkoutDao dao, Workout workout) {
            if (dao.insert(workout) == -1L) {
                dao.update(workout);
            }
        }
    }

    void deleteAll();

    List<Workout> getByDeleted(List<Integer> deletedFlags);

    void updateSyncState(String workoutId, boolean synced, Date lastUpdatedOnServer);
}
