package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.FitnessClass;

import java.util.List;

/**
 * Access to the classes table. Inserts return a row id, or -1 when skipped, and ClassDaoDefaults
 * branches on that value.
 */
public interface ClassDao {
    double lastUpdatedTime();

    long insert(final FitnessClass classEntity);

    void update(final FitnessClass classEntity);

    void upsert(final FitnessClass classEntity);

    FitnessClass findById(final int id);

    List<FitnessClass> findByCategory(final int category, final List<Integer> statuses);

    List<FitnessClass> findAllByIds(final List<Integer> ids);

    /** The distinct category values of the stored classes. */
    List<Integer> getCategories();

    List<FitnessClass> getAll();

    final class ClassDaoDefaults {
        // Inserts the class; when the insert was ignored, updates the existing row instead.
        public static void insertIfAbsent(ClassDao dao, FitnessClass classEntity) {
            if (dao.insert(classEntity) == -1) {
                dao.update(classEntity);
            }
        }
    }
}
