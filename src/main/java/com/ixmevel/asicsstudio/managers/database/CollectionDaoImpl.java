/*
 * Implements the collection queries by hand on Room's low-level API. It uses an insertion adapter
 * for batch writes, a shared statement for deletion, and cursors read back through the same
 * TypeConverters used for binding. Ids pass through uuidToString and stringToUuid, and dates
 * through dateToDouble and doubleToDate, so bind and read must stay in step. Each query acquires
 * its statement and releases it in a finally block together with the cursor.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.ClassCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over collections. The class ids of a collection live in collectionClasses, so rows read here
 * come back with an empty classIds list.
 */
public final class CollectionDaoImpl implements CollectionDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<ClassCollection> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  private final TypeConverters converters = new TypeConverters();

  public CollectionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ClassCollection>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting a collection whose id already exists overwrites that row, so
        // insertAll also updates. The backticks are needed because index is an SQL keyword.
        return "INSERT OR REPLACE INTO `collections`(`id`,`name`,`description`,`cellImageUrl`,`headerImageUrl`,`index`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassCollection entity) {
        // The parameter numbers follow the column order in the INSERT above, so changing one means
        // changing the other.
        stmt.bindString(1, converters.uuidToString(entity.getId()));
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDescription());
        stmt.bindString(4, entity.getCellImageUrl());
        stmt.bindString(5, entity.getHeaderImageUrl());
        stmt.bindLong(6, entity.getIndex());
        stmt.bindDouble(7, converters.dateToDouble(entity.getCreatedAt()));
        stmt.bindDouble(8, converters.dateToDouble(entity.getUpdatedAt()));
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM collections";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ClassCollection> collections) {
    // One transaction writes the whole list together. If any row throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every insert from this call.
    database.beginTransaction();
    try {
      insertionAdapter.insert(collections);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is released in the finally block, so it returns for reuse even when the
    // delete throws.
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
  public double lastUpdatedTime() {
    // On an empty table MAX gives NULL, which getDouble reads as 0.0.
    final String _sql = "SELECT MAX(updatedAt) FROM collections LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor cursor = database.query(_statement);
    try {
      return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public ClassCollection findById(String id) {
    final String _sql = "SELECT * FROM collections WHERE id == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL, and "id == NULL" matches no row in SQL, so findById(null)
    // returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor cursor = database.query(_statement);
    try {
      // Null when no row has that id.
      return cursor.moveToFirst() ? read(cursor) : null;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ClassCollection> getAll() {
    final String _sql = "SELECT * FROM collections ORDER BY `index` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor cursor = database.query(_statement);
    try {
      // getCount sizes the list up front. Starting before the first row, moveToNext visits each
      // row exactly once in index order.
      final List<ClassCollection> result = new ArrayList<ClassCollection>(cursor.getCount());
      while (cursor.moveToNext()) {
        result.add(read(cursor));
      }
      return result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  /**
   * Columns are looked up by name, so the column order of SELECT * does not matter, but a missing
   * column throws. createdAt and updatedAt are turned back into dates from their stored doubles.
   */
  private ClassCollection read(Cursor cursor) {
    return new ClassCollection(
        converters.stringToUuid(cursor.getString(cursor.getColumnIndexOrThrow("id"))),
        cursor.getString(cursor.getColumnIndexOrThrow("name")),
        cursor.getString(cursor.getColumnIndexOrThrow("description")),
        cursor.getString(cursor.getColumnIndexOrThrow("cellImageUrl")),
        cursor.getString(cursor.getColumnIndexOrThrow("headerImageUrl")),
        cursor.getInt(cursor.getColumnIndexOrThrow("index")),
        converters.doubleToDate(cursor.getDouble(cursor.getColumnIndexOrThrow("createdAt"))),
        converters.doubleToDate(cursor.getDouble(cursor.getColumnIndexOrThrow("updatedAt"))));
  }
}
