/*
 * Stores which pieces of equipment each class needs in the equipment table, one row per classId
 * and equipment pair. TypeConverters turns Equipment values into integers on the way in and back
 * into Equipment on the way out. Writes run in transactions, and upsert delegates to
 * EquipmentInsertHelper inside one outer transaction.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.ClassEquipment;
import com.ixmevel.asicsstudio.model.Equipment;

import java.util.ArrayList;
import java.util.List;

public final class EquipmentDaoImpl implements EquipmentDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ClassEquipment> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<ClassEquipment> updateAdapter;

  private final TypeConverters converters = new TypeConverters();

  public EquipmentDaoImpl(RoomDatabase database) {
    this.database = database;
    // Skips a pair whose insert would break a constraint, so insertOrIgnore returns -1 instead of
    // failing.
    this.insertionAdapter = new EntityInsertionAdapter<ClassEquipment>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `equipment`(`classId`,`equipmentId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassEquipment entity) {
        stmt.bindLong(1, entity.getClassId());
        stmt.bindLong(2, converters.equipmentToInt(entity.getEquipment()));
      }
    };
    // The row is matched by both key columns and the SET writes the same two values back, so a
    // matching row keeps its contents and no row changes when nothing matches.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ClassEquipment>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `equipment` SET `classId` = ?,`equipmentId` = ? WHERE `classId` = ? AND `equipmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassEquipment entity) {
        stmt.bindLong(1, entity.getClassId());
        stmt.bindLong(2, converters.equipmentToInt(entity.getEquipment()));
        stmt.bindLong(3, entity.getClassId());
        stmt.bindLong(4, converters.equipmentToInt(entity.getEquipment()));
      }
    };
  }

  @Override
  public void update(final ClassEquipment item) {
    database.beginTransaction();
    try {
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void upsert(final ClassEquipment item) {
    database.beginTransaction();
    try {
      // Whatever the helper writes commits or rolls back as one unit.
      EquipmentInsertHelper.insertIfAbsent(this, item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertOrIgnore(final ClassEquipment item) {
    database.beginTransaction();
    try {
      // Returns the new row id, or -1 when the row was skipped.
      Long _result = insertionAdapter.insertAndReturnId(item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ClassEquipment> getByClassId(final int id) {
    // Returns every equipment row for the class in no set order, since the query has no ORDER BY;
    // a class without equipment gives an empty list.
    final String _sql = "SELECT * FROM equipment WHERE classId == (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor cursor = database.query(_statement);
    try {
      final int index = cursor.getColumnIndexOrThrow("classId");
      final int index_2 = cursor.getColumnIndexOrThrow("equipmentId");
      final List<ClassEquipment> result = new ArrayList<ClassEquipment>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ClassEquipment item;
        final int classId;
        final Equipment equipment;
        classId = cursor.getInt(index);
        final Integer equipmentId;
        equipmentId = cursor.getInt(index_2);
        // The stored integer is mapped back through the same converters used when binding, so the
        // two directions must stay in step.
        equipment = converters.intToEquipment(equipmentId);
        item = new ClassEquipment(classId,equipment);
        result.add(item);
      }
      return result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }
}
