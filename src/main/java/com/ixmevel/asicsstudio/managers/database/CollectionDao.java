package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassCollection;

import java.util.List;

/**
 * Access to the collections table. Collection ids are stored in their UUID string form.
 */
public interface CollectionDao {
    ClassCollection findById(String id);

    void deleteAll();

    void insertAll(List<ClassCollection> collections);

    double lastUpdatedTime();

    List<ClassCollection> getAll();
}
