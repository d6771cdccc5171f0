package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassEquipment;

import java.util.List;

public interface EquipmentDao {
    void insert(final ClassEquipment equip);

    void delete(final ClassEquipment equip);

    List<ClassEquipment> getByCategory(final int category);

    long insertOrIgnore(final ClassEquipment equip);

    final class EquipmentInsertHelper {
        public static void insertIfAbsent(final EquipmentDao dao, final ClassEquipment equip) {
            // A result of -1 means the ignore-insert added no row. Only then is insert called with
            // the same entity.
            final long success = dao.insertOrIgnore(equip);
            if (success == -1) {
                dao.insert(equip);
            }
        }
    }
}
