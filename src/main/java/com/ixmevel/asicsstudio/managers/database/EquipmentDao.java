package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ClassEquipment;

import java.util.List;

public interface EquipmentDao {
    void update(final ClassEquipment equip);

    void upsert(final ClassEquipment equip);

    List<ClassEquipment> getByClassId(final int classId);

    long insertOrIgnore(final ClassEquipment equip);

    final class EquipmentInsertHelper {
        public static void insertIfAbsent(final EquipmentDao dao, final ClassEquipment equip) {
            // A result of -1 means the ignore-insert added no row. Only then is update called with
            // the same entity.
            final long success = dao.insertOrIgnore(equip);
            if (success == -1) {
                dao.update(equip);
            }
        }
    }
}
