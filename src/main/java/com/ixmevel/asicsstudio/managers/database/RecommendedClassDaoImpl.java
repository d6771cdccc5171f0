/*
 * Keeps the recommendedClasses table of class id and fitness goal pairs through Room. The goal is
 * stored as an int by goalToInt and read back by intToGoal, using one TypeConverters instance.
 * insert adds a whole list in one transaction, and deleteAll clears the table with a reusable
 * prepared statement. The queries count or list every row and release the cursor and statement in
 * finally blocks.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.model.RecommendedClass;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RecommendedClassDaoImpl implements RecommendedClassDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecommendedClass;

  /**
   * A compiled DELETE that Room reuses across calls; each acquire must be matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final TypeConverters __converters = new TypeConverters();

  public RecommendedClassDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendedClass = new EntityInsertionAdapter<RecommendedClass>(__db) {
      @Override
      public String createQuery() {
        // The table's primary key is (classId, fitnessGoal), so OR IGNORE skips a pair that is
        // already stored, or repeated in the same list, instead of failing the batch.
        return "INSERT OR IGNORE INTO `recommendedClasses`(`classId`,`fitnessGoal`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendedClass value) {
        stmt.bindLong(1, value.getClassId());
        stmt.bindLong(2, __converters.goalToInt(value.getFitnessGoal()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recommendedClasses";
        return _query;
      }
    };
  }

  @Override
  public int getCount() {
    final String _sql = "Select COUNT(*) from recommendedClasses";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(List<RecommendedClass> recommendedClasses) {
    __db.beginTransaction();
    try {
      // Every row of the list is written inside this one transaction: if any insert throws,
      // setTransactionSuccessful is skipped and none of the rows are kept. An empty list writes
      // nothing.
      __insertionAdapterOfRecommendedClass.insert(recommendedClasses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, on the error path too, so the
      // next call can acquire it again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RecommendedClass> getAll() {
    // There is no ORDER BY, so the query does not fix the order of the returned list; an empty
    // table gives an empty list.
    final String _sql = "SELECT * FROM recommendedClasses";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("classId");
      final int _cursorIndexOfFitnessGoal = _cursor.getColumnIndexOrThrow("fitnessGoal");
      final List<RecommendedClass> _result = new ArrayList<RecommendedClass>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecommendedClass _item;
        final int _tmpClassId;
        _tmpClassId = _cursor.getInt(_cursorIndexOfClassId);
        final Goal _tmpFitnessGoal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFitnessGoal);
        // fitnessGoal is written by goalToInt and read back by intToGoal. The two must map
        // the same numbers.
        _tmpFitnessGoal = __converters.intToGoal(_tmp);
        _item = new RecommendedClass(_tmpClassId,_tmpFitnessGoal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
