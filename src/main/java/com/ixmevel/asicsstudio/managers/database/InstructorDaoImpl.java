/*
 * Reads and writes Instructor rows in the instructors table through Room. Two statement adapters
 * built in the constructor bind an Instructor's nine fields to positional parameters, and photoUri
 * and lastUpdated pass through the shared TypeConverters in both directions. The query methods map
 * columns back by name. Each write runs in its own transaction, and upsertInstructor wraps the
 * interface's Upserter in one transaction so that its nested writes commit or roll back together.
 * Every query releases its cursor and pooled statement in a finally block.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.Instructor;

import java.util.Date;

@SuppressWarnings("unchecked")
public final class InstructorDaoImpl implements InstructorDao {
  private final RoomDatabase db;

  /**
   * Insert statement whose OR IGNORE skips a conflicting row instead of raising an error, and
   * reports -1 as its id.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Update statement keyed on id; OR IGNORE skips rows that would conflict.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Converts Uri to and from String and Date to and from double; the same instance serves both
   * binding and reading.
   */
  private final TypeConverters __converters = new TypeConverters();

  public InstructorDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Instructor>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `instructors`(`id`,`firstName`,`lastName`,`photoUri`,`bio`,`lifePhilosophy`,`itFactor`,`location`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Instructor value) {
        // Parameter positions follow the column list in createQuery: 1 is id and 9 is lastUpdated.
        stmt.bindLong(1, value.getId());
        // Null strings are bound with bindNull because bindString does not accept null; the column
        // then stores SQL NULL.
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        final String _tmp;
        // The converted photo string is checked for null the same way as the plain string fields.
        _tmp = __converters.uriToString(value.getPhotoUri());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getBio() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBio());
        }
        if (value.getLifePhilosophy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLifePhilosophy());
        }
        if (value.getItFactor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getItFactor());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        final double _tmp_1;
        // lastUpdated is always bound as a number, never as NULL; its units are whatever
        // dateToDouble produces.
        _tmp_1 = __converters.dateToDouble(value.getLastUpdated());
        stmt.bindDouble(9, _tmp_1);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Instructor>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites id to the same value it is matched on, so the key never changes.
        return "UPDATE OR IGNORE `instructors` SET `id` = ?,`firstName` = ?,`lastName` = ?,`photoUri` = ?,`bio` = ?,`lifePhilosophy` = ?,`itFactor` = ?,`location` = ?,`lastUpdated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Instructor value) {
        stmt.bindLong(1, value.getId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        final String _tmp;
        _tmp = __converters.uriToString(value.getPhotoUri());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getBio() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBio());
        }
        if (value.getLifePhilosophy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLifePhilosophy());
        }
        if (value.getItFactor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getItFactor());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocation());
        }
        final double _tmp_1;
        _tmp_1 = __converters.dateToDouble(value.getLastUpdated());
        stmt.bindDouble(9, _tmp_1);
        // The tenth parameter is the WHERE id; if no row has that id, the update changes nothing
        // and reports no error.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public double lastUpdatedTime() {
    // Returns the newest stored lastUpdated as the raw double written by dateToDouble, not as a
    // Date, so callers compare it in that converter's units.
    final String _sql = "SELECT MAX(lastUpdated) FROM instructors LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      if(_cursor.moveToFirst()) {
        return _cursor.getDouble(0);
      }
      else {
        return 0;
      }
    } finally {
      _cursor.close();
      // release hands the pooled statement back to Room; doing it in finally covers both returns
      // and any exception.
      _statement.release();
    }
  }

  @Override
  public long insertInstructor(Instructor instructor) {
    db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when OR IGNORE skipped a conflicting row.
      // setTransactionSuccessful runs only after the insert succeeds, so an exception makes
      // endTransaction roll back.
      long _result = insertionAdapter.insertAndReturnId(instructor);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Instructor getById(final int id) {
    final String _sql = "SELECT * FROM instructors WHERE id == (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = db.query(_statement);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfPhotoUri = _cursor.getColumnIndexOrThrow("photoUri");
      final int _cursorIndexOfBio = _cursor.getColumnIndexOrThrow("bio");
      final int _cursorIndexOfLifePhilosophy = _cursor.getColumnIndexOrThrow("lifePhilosophy");
      final int _cursorIndexOfItFactor = _cursor.getColumnIndexOrThrow("itFactor");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("location");
      final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
      final Instructor _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpPhotoUri;
        _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
        final Uri _tmpPhotoUri_1;
        // The stored strings go back through stringToUri and the double through doubleToDate,
        // mirroring the conversions done in the adapters.
        _tmpPhotoUri_1 = __converters.stringToUri(_tmpPhotoUri);
        final String _tmpBio;
        _tmpBio = _cursor.getString(_cursorIndexOfBio);
        final String _tmpLifePhilosophy;
        _tmpLifePhilosophy = _cursor.getString(_cursorIndexOfLifePhilosophy);
        final String _tmpItFactor;
        _tmpItFactor = _cursor.getString(_cursorIndexOfItFactor);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final double _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getDouble(_cursorIndexOfLastUpdated);
        final Date _tmpLastUpdated_1;
        _tmpLastUpdated_1 = __converters.doubleToDate(_tmpLastUpdated);
        _result = new Instructor(_tmpId,_tmpFirstName,_tmpLastName,_tmpPhotoUri_1,_tmpBio,_tmpLifePhilosophy,_tmpItFactor,_tmpLocation,_tmpLastUpdated_1);
      } else {
        // When no row has the id, the method returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void upsertInstructor(Instructor instructor) {
    db.beginTransaction();
    try {
      // Room's transactions nest, so any writes Upserter makes through this DAO join this outer
      // transaction and are committed or rolled back as one.
      InstructorDao.Upserter.upsert(this, instructor);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateInstructor(Instructor instructor) {
    db.beginTransaction();
    try {
      // The count of changed rows returned by handle is dropped, so callers cannot tell whether a
      // row matched.
      updateAdapter.handle(instructor);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
