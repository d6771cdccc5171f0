/*
 * Declares storage for links between collections and classes: bulk insert, clear-all, ordered
 * lookup of class ids and a count.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.CollectionClass;

import java.util.List;

public interface CollectionClassDao {
    void insertCollectionClasses(List<CollectionClass> collectionClasses);

    void deleteAll();

    List<Integer> getClassIdsByCollectionId(String collectionId);

    int countByCollectionId(String collectionId);
}
