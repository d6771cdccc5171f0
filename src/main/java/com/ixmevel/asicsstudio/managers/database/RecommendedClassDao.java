/*
 * Declares count, bulk insert, delete-all and list access for RecommendedClass rows.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.RecommendedClass;

import java.util.List;

public interface RecommendedClassDao {
    int getCount();

    void insert(List<RecommendedClass> recommendedClasses);

    void deleteAll();

    List<RecommendedClass> getAll();
}
