/*
 * Persists Workout objects in the workouts table through Room. The constructor prepares four
 * statements against one RoomDatabase: insert and update adapters that bind all eight Workout
 * fields, and two shared statements that clear the table and mark a row's sync state. Writes go
 * through those statements. getByDeleted builds its SQL on each call, with one placeholder per
 * flag, and turns each result row back into a Workout. UUIDs are stored as strings and dates as
 * seconds through the one TypeConverters instance, so rows written here are read back with the
 * inverse conversions.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.Workout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes Workout rows in the workouts table. Every write method below calls __db.beginTransaction()
 * first and __db.endTransaction() in a finally block, so it runs even when the statement throws; __db.setTransactionSuccessful() is
 * reached only if the write returns normally.
 */
public final class WorkoutDaoImpl implements WorkoutDao {
  private final RoomDatabase __db;

  /**
   * Its query uses INSERT OR IGNORE, so a row that would break a table constraint is skipped
   * instead of raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWorkout;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWorkout;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSync;

  /**
   * Shared by every bind and read below, so a value written with one conversion is read back by
   * its inverse.
   */
  private final TypeConverters __converter = new TypeConverters();

  public WorkoutDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkout = new EntityInsertionAdapter<Workout>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `workouts`(`id`,`startDate`,`classId`,`timeCompleted`,`synced`,`lastUpdatedOnClient`,`lastUpdatedOnServer`,`deleted`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Workout value) {
        // Position 1 is the id text; the binding positions must follow the column list in the
        // query string above.
        final String _tmp = __converter.uuidToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final double _tmp_1 = __converter.dateToDouble(value.getStartDate());
        stmt.bindDouble(2, _tmp_1);
        stmt.bindLong(3, value.getClassId());
        stmt.bindDouble(4, value.getTimeCompleted());
        // Booleans are stored as 1 or 0; the reading side treats any non-zero value as true.
        final int _tmp_2 = value.isSynced() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        // The lastUpdatedOnClient column is filled from getUpdatedAt(), and getByDeleted passes
        // that column back as the sixth Workout constructor argument.
        final double _tmp_3 = __converter.dateToDouble(value.getUpdatedAt());
        stmt.bindDouble(6, _tmp_3);
        final double _tmp_4 = __converter.dateToDouble(value.getLastUpdatedOnServer());
        stmt.bindDouble(7, _tmp_4);
        final int _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(8, _tmp_5);
      }
    };
    this.__updateAdapterOfWorkout = new EntityDeletionOrUpdateAdapter<Workout>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a constraint conflict skip the row without throwing.
        return "UPDATE OR IGNORE `workouts` SET `id` = ?,`startDate` = ?,`classId` = ?,`timeCompleted` = ?,`synced` = ?,`lastUpdatedOnClient` = ?,`lastUpdatedOnServer` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Workout value) {
        final String _tmp = __converter.uuidToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final double _tmp_1 = __converter.dateToDouble(value.getStartDate());
        stmt.bindDouble(2, _tmp_1);
        stmt.bindLong(3, value.getClassId());
        stmt.bindDouble(4, value.getTimeCompleted());
        final int _tmp_2 = value.isSynced() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final double _tmp_3 = __converter.dateToDouble(value.getUpdatedAt());
        stmt.bindDouble(6, _tmp_3);
        final double _tmp_4 = __converter.dateToDouble(value.getLastUpdatedOnServer());
        stmt.bindDouble(7, _tmp_4);
        final int _tmp_5 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(8, _tmp_5);
        // Positions 1 to 8 repeat the insert binding; position 9 binds the id again for the WHERE
        // clause, so the row is found by its id and id is set to the same value.
        final String _tmp_6 = __converter.uuidToString(value.getId());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
      }
    };
    // Built once here; deleteAll and updateSyncState borrow it with acquire() and hand it back
    // with release().
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM workouts";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the two sync columns change; lastUpdatedOnClient and the other fields keep their
        // stored values.
        final String _query = "UPDATE workouts SET synced= ?, lastUpdatedOnServer= ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Workout workout) {
    __db.beginTransaction();
    try {
      // When OR IGNORE skips the row, the result is -1 instead of a row id, so callers can tell
      // that nothing was inserted.
      long _result = __insertionAdapterOfWorkout.insertAndReturnId(workout);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Workout workout) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one workout; if no row has its id, nothing changes and no
      // error is raised.
      __updateAdapterOfWorkout.handle(workout);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(Workout workout) {
    __db.beginTransaction();
    try {
      // The write itself happens in WorkoutDao.Upserter.upsert. This method only wraps that call
      // between __db.beginTransaction() and __db.endTransaction().
      WorkoutDao.Upserter.upsert(WorkoutDaoImpl.this, workout);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before __db.beginTransaction(). It is passed back to release() in the finally block after
    // __db.endTransaction(), whatever the outcome.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement; inside the transaction, either all rows go or, on
      // failure, none do.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateSyncState(String id, boolean synced, Date lastUpdatedOnServer) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSync.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding follows the query's three placeholders: synced as 1 or 0, then the server time in
      // seconds, then the id.
      final int _tmp = synced ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final double _tmp_1 = __converter.dateToDouble(lastUpdatedOnServer);
      _stmt.bindDouble(_argIndex, _tmp_1);
      _argIndex = 3;
      // A null id binds NULL, and since id = NULL never matches in SQL, the update then changes no
      // row.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSync.release(_stmt);
    }
  }

  @Override
  public List<Workout> getByDeleted(List<Integer> deletedFlags) {
    // The SQL is built on each call because the number of placeholders depends on the list size:
    // for [0, 1] it becomes SELECT * FROM workouts WHERE deleted IN ( ?,? ).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM workouts WHERE deleted IN ( ");
    // deletedFlags must not be null; size() on null throws before any query runs.
    final int _inputSize = deletedFlags.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(" )");
    final String _sql = _stringBuilder.toString();
    // One argument per list element. With 3 flags, positions 1 to 3 are bound in list order. An
    // empty list binds nothing.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : deletedFlags) {
      // A null element binds NULL, which matches no row because deleted IN (NULL) is never true.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.intValue());
      }
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("startDate");
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfTimeCompleted = _cursor.getColumnIndexOrThrow("timeCompleted");
      final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
      final int _cursorIndexOfLastUpdatedOnClient = _cursor.getColumnIndexOrThrow("lastUpdatedOnClient");
      final int _cursorIndexOfLastUpdatedOnServer = _cursor.getColumnIndexOrThrow("lastUpdatedOnServer");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      // Sized from the row count so the list does not have to grow while rows are added.
      final List<Workout> _result = new ArrayList<Workout>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Workout _item;
        final UUID _tmpId;
        final String _tmp;
        // stringToUuid rejects null, so a row whose id is NULL makes this read throw.
        _tmp = _cursor.getString(_cursorIndexOfId);
        _tmpId = __converter.stringToUuid(_tmp);
        final Date _tmpStartDate;
        final double _tmp_1;
        _tmp_1 = _cursor.getDouble(_cursorIndexOfStartDate);
        // Stored seconds are turned back into milliseconds here, and any fraction below one
        // millisecond is dropped.
        _tmpStartDate = __converter.doubleToDate(_tmp_1);
        final int _tmpClassId;
        _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
        final double _tmpTimeCompleted;
        _tmpTimeCompleted = _cursor.getDouble(_cursorIndexOfTimeCompleted);
        final boolean _tmpSynced;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
        // Any non-zero stored value reads as true, not only 1.
        _tmpSynced = _tmp_2 != 0;
        final Date _tmpLastUpdatedOnClient;
        final double _tmp_3;
        _tmp_3 = _cursor.getDouble(_cursorIndexOfLastUpdatedOnClient);
        _tmpLastUpdatedOnClient = __converter.doubleToDate(_tmp_3);
        final Date _tmpLastUpdatedOnServer;
        final double _tmp_4;
        _tmp_4 = _cursor.getDouble(_cursorIndexOfLastUpdatedOnServer);
        _tmpLastUpdatedOnServer = __converter.doubleToDate(_tmp_4);
        final boolean _tmpDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_5 != 0;
        // The argument order must match the Workout constructor: id, start date, class id, time
        // completed, synced, client update time, server update time, deleted.
        _item = new Workout(_tmpId,_tmpStartDate,_tmpClassId,_tmpTimeCompleted,_tmpSynced,_tmpLastUpdatedOnClient,_tmpLastUpdatedOnServer,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and _statement.release() runs even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
