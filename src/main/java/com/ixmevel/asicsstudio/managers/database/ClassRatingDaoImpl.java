/*
 * Reads and writes ExerciseFeedback rows in the class_ratings table through Room. The constructor
 * builds the insert, update and sync statements once, and the write methods reuse them. Reads bind
 * a query, walk a Cursor and rebuild ExerciseFeedback objects column by column. UUIDs and dates
 * pass through the shared TypeConverters instance in both directions, so stored ids are strings
 * and timestamps are doubles. upsertRating ties insertRating and updateRating together in one
 * outer transaction.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.ExerciseFeedback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ClassRatingDaoImpl implements ClassRatingDao {
  private final RoomDatabase database;

  /**
   * Its statement skips any row whose insert would break a constraint, so a clash returns -1
   * instead of throwing.
   */
  private final EntityInsertionAdapter<ExerciseFeedback> insertionAdapter;

  /**
   * Rewrites every column of the row matched by id, so the entity's current values replace what is
   * stored.
   */
  private final EntityDeletionOrUpdateAdapter<ExerciseFeedback> updateAdapter;

  /**
   * Touches only the sync flag and server timestamp, leaving stars and feedback as they are.
   */
  private final SharedSQLiteStatement updateSyncStatement;

  /**
   * One converter instance serves the insert, update and read paths, so every column uses the same
   * string and double formats.
   */
  private final TypeConverters converters = new TypeConverters();

  public ClassRatingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ExerciseFeedback>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `class_ratings`(`id`,`classId`,`stars`,`feedback`,`synced`,`lastUpdatedOnClient`,`lastUpdatedOnServer`) VALUES (?,?,?,?,?,?,?)";
      }

      // Placeholders follow the column order in the query: id, classId, stars, feedback, synced,
      // lastUpdatedOnClient, lastUpdatedOnServer. A null id or feedback is stored as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseFeedback entity) {
        final String _tmp;
        _tmp = converters.uuidToString(entity.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
	      stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getStars());
        if (entity.getFeedback() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getFeedback());
        }
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0, and the readers turn any
        // non-zero value back into true.
        _tmp_1 = entity.isSynced() ? 1 : 0;
        stmt.bindLong(5, (long)(_tmp_1));
        final Double _tmp_2;
        // The entity's updatedAt value fills the lastUpdatedOnClient column, which
        // getLatestByClassId later sorts on.
        _tmp_2 = converters.dateToDouble(entity.getUpdatedAt());
	      stmt.bindDouble(6, _tmp_2);
			  final Double _tmp_3;
			  _tmp_3 = converters.dateToDouble(entity.getLastUpdatedOnServer());
			  stmt.bindDouble(7, _tmp_3);
      }
    };
    // UPDATE OR IGNORE leaves the row untouched instead of failing when the new values would break
    // a constraint.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ExerciseFeedback>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `class_ratings` SET `id` = ?,`classId` = ?,`stars` = ?,`feedback` = ?,`synced` = ?,`lastUpdatedOnClient` = ?,`lastUpdatedOnServer` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseFeedback entity) {
        final String _tmp;
        _tmp = converters.uuidToString(entity.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getStars());
        if (entity.getFeedback() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getFeedback());
        }
        final int _tmp_1;
        _tmp_1 = entity.isSynced() ? 1 : 0;
        stmt.bindLong(5, (long)_tmp_1);
        final Double _tmp_2;
        _tmp_2 = converters.dateToDouble(entity.getUpdatedAt());
	      stmt.bindDouble(6, _tmp_2);
	      final Double _tmp_3;
	      _tmp_3 = converters.dateToDouble(entity.getLastUpdatedOnServer());
	      stmt.bindDouble(7, _tmp_3);

	      // The eighth placeholder is the WHERE id, bound to the same id as the SET, so the row is
	      // found by the entity's own id and an id absent from the table updates nothing.
	      final String _tmp_4;
	      _tmp_4 = converters.uuidToString(entity.getId());
	      if (_tmp_4 == null) {
		      stmt.bindNull(8);
	      } else {
		      stmt.bindString(8, _tmp_4);
	      }
	    }
    };
    this.updateSyncStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE class_ratings SET synced= ?, lastUpdatedOnServer= ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * The outer transaction makes the insert and the fallback update commit or roll back together;
   * the begin and end calls inside insertRating and updateRating nest inside it.
   */
  @Override
  public void upsertRating(final ExerciseFeedback item) {
    database.beginTransaction();
    try {
      ClassRatingDao.ClassRatingInsertHelper.insertIfAbsent(this, item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertRating(final ExerciseFeedback item) {
    database.beginTransaction();
    try {
      // Returns the new row id, or -1 when INSERT OR IGNORE skipped the row; the helper in
      // ClassRatingDao reads that -1 as a signal to update.
      Long _result = insertionAdapter.insertAndReturnId(item);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateRating(final ExerciseFeedback item) {
    database.beginTransaction();
    try {
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public ExerciseFeedback getLatestByClassId(int classId) {
    // When more than one row shares the classId, ordering by lastUpdatedOnClient descending with
    // LIMIT 1 keeps only the most recently edited one; rows stamped 10.0 and 25.0 yield the 25.0
    // row.
    final String _sql = "SELECT * FROM class_ratings WHERE classId == ? ORDER BY lastUpdatedOnClient DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, classId);
    final Cursor cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, so the mapping does not depend on the table's
      // column order, and a missing column throws.
      final int index = cursor.getColumnIndexOrThrow("id");
      final int index_2 = cursor.getColumnIndexOrThrow("classId");
      final int index_3 = cursor.getColumnIndexOrThrow("stars");
      final int index_4 = cursor.getColumnIndexOrThrow("feedback");
      final int index_5 = cursor.getColumnIndexOrThrow("synced");
      final int index_6 = cursor.getColumnIndexOrThrow("lastUpdatedOnClient");
      final int index_7 = cursor.getColumnIndexOrThrow("lastUpdatedOnServer");
      final ExerciseFeedback result;
      if(cursor.moveToFirst()) {
        final UUID _tmp;
        final String _tmp_1;
        _tmp_1 = cursor.getString(index);
        _tmp = converters.stringToUuid(_tmp_1);
	      final int _tmp_2;
	      _tmp_2 = cursor.getInt(index_2);
	      final Integer _tmp_3;
	      _tmp_3 = cursor.getInt(index_3);
	      final String _tmp_4;
	      _tmp_4 = cursor.getString(index_4);
        final boolean _tmp_5;
        final Integer _tmp_6;
        _tmp_6 = cursor.getInt(index_5);
        _tmp_5 = _tmp_6 == null ? false : _tmp_6 != 0;
        final Date _tmp_7;
        final Double _tmp_8;
        _tmp_8 = cursor.getDouble(index_6);
        _tmp_7 = converters.doubleToDate(_tmp_8);
        final Date _tmp_9;
        final Double _tmp_10;
        _tmp_10 = cursor.getDouble(index_7);
        _tmp_9 = converters.doubleToDate(_tmp_10);
        result = new ExerciseFeedback(_tmp,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_9);
      } else {
        // A class with no rating yields null, not an exception.
        result = null;
      }
      return result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws, so the
      // statement always goes back to Room.
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ExerciseFeedback> getAll() {
    final String _sql = "SELECT * FROM class_ratings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor cursor = database.query(_statement);
    try {
      final int index = cursor.getColumnIndexOrThrow("id");
      final int index_2 = cursor.getColumnIndexOrThrow("classId");
      final int index_3 = cursor.getColumnIndexOrThrow("stars");
      final int index_4 = cursor.getColumnIndexOrThrow("feedback");
      final int index_5 = cursor.getColumnIndexOrThrow("synced");
      final int index_6 = cursor.getColumnIndexOrThrow("lastUpdatedOnClient");
      final int index_7 = cursor.getColumnIndexOrThrow("lastUpdatedOnServer");
      // The list is presized to the row count, and an empty table returns an empty list.
      final List<ExerciseFeedback> result = new ArrayList<ExerciseFeedback>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ExerciseFeedback item;
        final UUID _tmp;
        final String _tmp_1;
        _tmp_1 = cursor.getString(index);
        _tmp = converters.stringToUuid(_tmp_1);
        final int _tmp_2;
        _tmp_2 = cursor.getInt(index_2);
        final Integer _tmp_3;
        _tmp_3 = cursor.getInt(index_3);
        final String _tmp_4;
        _tmp_4 = cursor.getString(index_4);
        final boolean _tmp_5;
        final Integer _tmp_6;
        _tmp_6 = cursor.getInt(index_5);
        _tmp_5 = _tmp_6 == null ? false : _tmp_6 != 0;
        final Date _tmp_7;
        final Double _tmp_8;
        _tmp_8 = cursor.getDouble(index_6);
        _tmp_7 = converters.doubleToDate(_tmp_8);
        final Date _tmp_9;
        final Double _tmp_10;
        _tmp_10 = cursor.getDouble(index_7);
        _tmp_9 = converters.doubleToDate(_tmp_10);
        item = new ExerciseFeedback(_tmp,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_7,_tmp_9);
        result.add(item);
      }
      return result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSynced(String id, boolean synced, Date lastUpdateOnServer) {
    // The statement is taken from the shared pool before the transaction begins and handed back in
    // finally after it ends.
    final SupportSQLiteStatement _stmt = updateSyncStatement.acquire();
    database.beginTransaction();
    final int _tmp;
    _tmp = synced ? 1 : 0;
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex++;
      final Double _tmp_1;
      _tmp_1 = converters.dateToDouble(lastUpdateOnServer);
	    _stmt.bindDouble(_argIndex, _tmp_1);
      _argIndex++;
      // The id is matched exactly as given; an id with no row changes nothing and raises no error.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSyncStatement.release(_stmt);
    }
  }
}
