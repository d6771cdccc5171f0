package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.Instructor;

/**
 * Inserts return a row id, or -1 when skipped, and Upserter branches on that value.
 */
public interface InstructorDao {
    long insertInstructor(final Instructor item);

    Instructor getById(int id);

    double lastUpdatedTime();

    void updateInstructor(final Instructor instructor);

    void upsertInstructor(Instructor instructor);

    final class Upserter {
        // Inserts the instructor; when the insert was ignored, hands it to updateInstructor.
        public static void upsert(InstructorDao dao, Instructor instructor) {
            long result = dao.insertInstructor(instructor);
            // Only an exact -1 triggers the fallback; any other value counts as inserted.
            if (result == -1) {
                dao.updateInstructor(instructor);
            }
        }
    }
}
