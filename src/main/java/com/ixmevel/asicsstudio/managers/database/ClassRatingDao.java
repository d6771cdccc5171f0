/*
 * Declares the storage operations for class ratings, plus a static helper that builds an upsert
 * from an insert and a conditional update, relying on insertRating returning -1 when it adds no
 * row.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ExerciseFeedback;

import java.util.Date;
import java.util.List;

public interface ClassRatingDao {
    long insertRating(final ExerciseFeedback item);

    void updateRating(final ExerciseFeedback item);

    void upsertRating(ExerciseFeedback item);

    ExerciseFeedback getLatestByClassId(int classId);

    List<ExerciseFeedback> getAll();

    void updateSynced(String id, boolean synced, Date lastUpdateOnServer);

    final class ClassRatingInsertHelper {
        // Inserts the rating; when the insert was ignored, updates the existing row instead.
        public static void insertIfAbsent(ClassRatingDao dao, ExerciseFeedback classRating) {
            long result = dao.insertRating(classRating);
            // -1 means the insert added no row, for example because the id is already taken, so
            // the stored row is updated instead.
            if (result == -1) {
                dao.updateRating(classRating);
            }
        }
    }
}
