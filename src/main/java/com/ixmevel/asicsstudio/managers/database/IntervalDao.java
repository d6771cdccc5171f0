package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ExerciseEntry;

import java.util.List;

public interface IntervalDao {
    long insert(ExerciseEntry interval);

    void update(ExerciseEntry workoutExercise);

    void upsert(ExerciseEntry interval);

    /** Inserts the interval and updates it instead when the insert was ignored. */
    final class Upserter {
        /**
         * insert returns -1 only when the row was ignored. The update then writes the new values
         * to the row with the same classId and endTime.
         */
        public static void upsert(IntervalDao dao, ExerciseEntry interval) {
            if (dao.insert(interval) == -1L) {
                dao.update(interval);
            }
        }
    }

    List<ExerciseEntry> getIntervalsByClassId(int classId);
}
