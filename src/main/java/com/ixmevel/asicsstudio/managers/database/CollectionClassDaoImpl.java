/*
 * Stores and queries collectionClasses rows, each tying a collection id, a UUID stored as a
 * string, to a class id at a position given by classIndex. Inserts go through a prepared INSERT OR
 * IGNORE statement and deleteAll through a shared DELETE statement. The lookups use one-off bound
 * queries whose cursor and statement are freed in finally.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.CollectionClass;

import java.util.ArrayList;
import java.util.List;

public final class CollectionClassDaoImpl implements CollectionClassDao {
  private final RoomDatabase database;

  /**
   * Skips any link whose insert would break a constraint rather than failing the batch.
   */
  private final EntityInsertionAdapter<CollectionClass> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final TypeConverters converters = new TypeConverters();

  public CollectionClassDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CollectionClass>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `collectionClasses`(`collectionId`,`classId`,`classIndex`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectionClass entity) {
        final String _tmp;
        _tmp = converters.uuidToString(entity.getCollectionId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        stmt.bindLong(2, entity.getClassId());
        stmt.bindLong(3, entity.getClassIndex());
      }
    };
    // Created but never kept or used.
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM collectionClasses WHERE collectionId == ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM collectionClasses";
        return _query;
      }
    };
  }

  @Override
  public void insertCollectionClasses(final List<CollectionClass> collectionClasses) {
    database.beginTransaction();
    try {
      // All links are inserted inside one transaction, so an exception on any element also rolls
      // back the earlier ones.
      insertionAdapter.insert(collectionClasses);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Removes every link for every collection, not just one.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public List<Integer> getClassIdsByCollectionId(String collectionId) {
    // Class ids come back sorted by classIndex, so links with classIndex 2, 0 and 1 are returned
    // in the order 0, 1, 2.
    final String _sql = "SELECT classId FROM collectionClasses WHERE collectionId == ? ORDER BY classIndex ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null collectionId binds SQL NULL, and NULL never compares equal, so the result is an empty
    // list.
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    final Cursor cursor = database.query(_statement);
    try {
      final List<Integer> result = new ArrayList<Integer>(cursor.getCount());
      while (cursor.moveToNext()) {
        final Integer _item;
        // A NULL classId is kept as a null entry, so the entries still line up with the rows.
        if (cursor.isNull(0)) {
          _item = null;
        } else {
          _item = cursor.getInt(0);
        }
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByCollectionId(String collectionId) {
    // The WHERE test on cc.collectionId drops classes with no matching link, so only classes
    // linked to this collection are counted.
    final String _sql = "SELECT COUNT (classId) FROM classes c LEFT JOIN collectionClasses cc ON cc.classId == c.id WHERE cc.collectionId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    final Cursor cursor = database.query(_statement);
    try {
      final int _result;
      // COUNT yields one row holding 0 even when nothing matches; the else branch covers a cursor
      // with no rows.
      if (cursor.moveToFirst()) {
        _result = cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }
}
