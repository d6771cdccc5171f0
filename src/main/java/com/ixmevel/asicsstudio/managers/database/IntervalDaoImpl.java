/*
 * Stores and reads interval entries. Inserts are ignored on conflict and report -1, which the
 * interface's Upserter uses to fall back to an update; upsert wraps that pair in one transaction.
 * Reads return one class's entries in ascending endTime order, turning the stored exercise number
 * and nullable incline back into an entry.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps ExerciseEntry to the intervals table, its exercise stored as exerciseId. The update finds
 * rows by classId and endTime.
 */
@SuppressWarnings("unchecked")
public final class IntervalDaoImpl implements IntervalDao {
  private final RoomDatabase __db;

  /**
   * No id column is inserted, so insertAndReturnId reports the SQLite rowid, or -1 when OR IGNORE
   * skipped the row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfExerciseEntry;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfExerciseEntry;

  private final TypeConverters __converters = new TypeConverters();

  public IntervalDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExerciseEntry = new EntityInsertionAdapter<ExerciseEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `intervals`(`classId`,`endTime`,`exerciseId`,`incline`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseEntry value) {
        stmt.bindLong(1, value.getClassId());
        stmt.bindDouble(2, value.getEndTime());
        stmt.bindLong(3, __converters.exerciseToInt(value.getExercise()));
        // incline is a nullable Double; null is stored as SQL NULL, because unboxing it for
        // bindDouble would throw.
        if (value.getIncline() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getIncline());
        }
      }
    };
    this.__updateAdapterOfExerciseEntry = new EntityDeletionOrUpdateAdapter<ExerciseEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `intervals` SET `classId` = ?,`endTime` = ?,`exerciseId` = ?,`incline` = ? WHERE `classId` = ? AND `endTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseEntry value) {
        stmt.bindLong(1, value.getClassId());
        stmt.bindDouble(2, value.getEndTime());
        stmt.bindLong(3, __converters.exerciseToInt(value.getExercise()));
        if (value.getIncline() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getIncline());
        }
        // Parameters 5 and 6 repeat classId and endTime from the same entry for the WHERE clause.
        // The update can therefore change exercise and incline but never move a row: an entry with
        // classId 7 and endTime 30.0 only rewrites the row stored as (7, 30.0). endTime is a
        // double compared with =, so it must match the stored value exactly.
        stmt.bindLong(5, value.getClassId());
        stmt.bindDouble(6, value.getEndTime());
      }
    };
  }

  @Override
  public List<ExerciseEntry> getIntervalsByClassId(final int classId) {
    final String _sql = "SELECT * FROM intervals WHERE classId == ? ORDER BY endTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, classId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
      final int _cursorIndexOfExercise = _cursor.getColumnIndexOrThrow("exerciseId");
      final int _cursorIndexOfIncline = _cursor.getColumnIndexOrThrow("incline");
      // The list is presized from the row count; a class with no intervals yields an empty list,
      // never null.
      final List<ExerciseEntry> _result = new ArrayList<ExerciseEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExerciseEntry _item;
        final int _tmpClassId;
        _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
        final double _tmpEndTime;
        _tmpEndTime = _cursor.getDouble(_cursorIndexOfEndTime);
        final Exercise _tmpExercise;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfExercise);
        // The int written by exerciseToInt is read back with intToExercise. The two must map the
        // same numbers for an entry to round-trip.
        _tmpExercise = __converters.intToExercise(_tmp);
        final Double _tmpIncline;
        // isNull is checked first so that a stored NULL incline comes back as null rather than as
        // a number.
        if (_cursor.isNull(_cursorIndexOfIncline)) {
          _tmpIncline = null;
        } else {
          _tmpIncline = _cursor.getDouble(_cursorIndexOfIncline);
        }
        _item = new ExerciseEntry(_tmpClassId,_tmpEndTime,_tmpExercise,_tmpIncline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(ExerciseEntry workoutExercise) {
    __db.beginTransaction();
    try {
      // Matches on the entry's classId and endTime; if nothing matches, nothing changes and no
      // error is raised.
      __updateAdapterOfExerciseEntry.handle(workoutExercise);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(ExerciseEntry interval) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfExerciseEntry.insertAndReturnId(interval);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(ExerciseEntry interval) {
    __db.beginTransaction();
    try {
      // Upserter calls insert and then, if it returned -1, update. Each opens a transaction nested
      // in this one, so the pair commits or rolls back together.
      IntervalDao.Upserter.upsert(this, interval);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
