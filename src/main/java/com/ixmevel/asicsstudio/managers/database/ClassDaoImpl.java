/*
 * Maps FitnessClass objects to and from rows of the `classes` table in the Room database given to
 * the constructor. Writes use two prepared statement adapters built once in the constructor: an
 * INSERT OR IGNORE and an UPDATE OR IGNORE keyed by `id`, each run inside its own transaction.
 * Reads build a RoomSQLiteQuery, run it on the same database and rebuild each entity column by
 * column. One TypeConverters instance is shared by every bind and every read, so status, level,
 * category and type are stored as ints, the instruction URL as a string and the two dates as
 * doubles. upsert wraps a ClassDao helper call in a single transaction.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.FitnessClass;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set in the constructor, so the adapters and converters are created once
 * and reused by every call. Every query method closes its cursor and releases its statement in a
 * finally block.
 */
public final class ClassDaoImpl implements ClassDao {
    /**
     * Every query and every transaction in this class runs on this one database, so writes wrapped
     * by insert, update and upsert all share its transaction state.
     */
    private final RoomDatabase database;

    /**
     * Runs the UPDATE OR IGNORE statement built in the constructor; handle binds one entity and
     * executes it.
     */
    private final EntityDeletionOrUpdateAdapter<FitnessClass> updateAdapter;

    /**
     * Shared by writes and reads; each pair (statusToInt/intToStatus, dateToDouble/doubleToDate
     * and so on) must invert the other for a row to read back as the entity that was written.
     */
    private final TypeConverters converters = new TypeConverters();

    /**
     * Runs INSERT OR IGNORE; insertAndReturnId gives the new row id, or -1 when SQLite skipped the
     * row because of a conflict.
     */
    private final EntityInsertionAdapter<FitnessClass> insertionAdapter;

    /**
     * Each adapter fixes its SQL text when created, and the position of a column in its column
     * list must match the index used in its bind method.
     */
    public ClassDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Built but never kept; inserts go through the INSERT OR IGNORE adapter below.
        new EntityInsertionAdapter<FitnessClass>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `classes`(`id`,`status`,`name`,`description`,`level`,`instructor`,`category`,`instructionUrl`,`playlist`,`lastUpdated`,`publishedAt`,`type`,`bodyGroupsString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final FitnessClass entity) {
                stmt.bindLong(1, (long)entity.getClassId());
                stmt.bindLong(2, (long)converters.statusToInt(entity.getStatus()));
                if (entity.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getName());
                }
                if (entity.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getDescription());
                }
                stmt.bindLong(5, (long)converters.levelToInt(entity.getLevel()));
                stmt.bindLong(6, (long)entity.getInstructorId());
                stmt.bindLong(7, (long)converters.categoryToInt(entity.getCategory()));
                final String _tmp = converters.uriToString(entity.getInstructionUrl());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                if (entity.getPlaylist() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getPlaylist());
                }
                stmt.bindDouble(10, converters.dateToDouble(entity.getLastUpdated()));
                stmt.bindDouble(11, converters.dateToDouble(entity.getPublishedAt()));
                stmt.bindLong(12, (long)converters.typeToInt(entity.getType()));
                if (entity.getCachedBodyGroupsString() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getCachedBodyGroupsString());
                }
            }
        };
        // With OR IGNORE, a row that would break a constraint is skipped rather than raising an
        // error, so a second insert with an existing id leaves the stored row unchanged and yields
        // -1.
        this.insertionAdapter = new EntityInsertionAdapter<FitnessClass>(database) {
            @Override
            public String createQuery() {
                // The column order here defines the placeholder numbers: `id` is 1, `status` 2,
                // and so on to `bodyGroupsString` at 13.
                return "INSERT OR IGNORE INTO `classes`(`id`,`status`,`name`,`description`,`level`,`instructor`,`category`,`instructionUrl`,`playlist`,`lastUpdated`,`publishedAt`,`type`,`bodyGroupsString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final FitnessClass entity) {
                // The int id is widened to long because bindLong is the only integer binder on the
                // statement.
                stmt.bindLong(1, (long)entity.getClassId());
                // Status is stored as the int that statusToInt returns. Level, category and type
                // below follow the same pattern, and the read paths undo it with the matching
                // intTo methods.
                stmt.bindLong(2, (long)converters.statusToInt(entity.getStatus()));
                // bindString does not accept null, so each nullable text field is checked and
                // written as SQL NULL instead.
                if (entity.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getName());
                }
                if (entity.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getDescription());
                }
                stmt.bindLong(5, (long)converters.levelToInt(entity.getLevel()));
                stmt.bindLong(6, (long)entity.getInstructorId());
                stmt.bindLong(7, (long)converters.categoryToInt(entity.getCategory()));
                // The null check is on the converted string, so any URL that uriToString maps to
                // null is stored as NULL in column 8.
                final String _tmp = converters.uriToString(entity.getInstructionUrl());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                if (entity.getPlaylist() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getPlaylist());
                }
                // Both dates are stored as REAL values; lastUpdatedTime later takes the MAX of the
                // `lastUpdated` column.
                stmt.bindDouble(10, converters.dateToDouble(entity.getLastUpdated()));
                stmt.bindDouble(11, converters.dateToDouble(entity.getPublishedAt()));
                stmt.bindLong(12, (long)converters.typeToInt(entity.getType()));
                // The cached body-groups string is written as it stands. The read methods put it
                // back through setCachedBodyGroupsString without rebuilding it.
                if (entity.getCachedBodyGroupsString() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getCachedBodyGroupsString());
                }
            }
        };
        // Built but never kept.
        new EntityDeletionOrUpdateAdapter<FitnessClass>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `classes` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final FitnessClass entity) {
                stmt.bindLong(1, (long)entity.getClassId());
            }
        };
        // SET lists all 13 columns including `id`, and WHERE matches on `id` again, so the row is
        // found by the entity's own id and keeps it. If no row has that id, nothing changes. With
        // OR IGNORE, a constraint failure leaves the row as it was without an error.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FitnessClass>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `classes` SET `id` = ?,`status` = ?,`name` = ?,`description` = ?,`level` = ?,`instructor` = ?,`category` = ?,`instructionUrl` = ?,`playlist` = ?,`lastUpdated` = ?,`publishedAt` = ?,`type` = ?,`bodyGroupsString` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final FitnessClass entity) {
                stmt.bindLong(1, (long)entity.getClassId());
                stmt.bindLong(2, (long)converters.statusToInt(entity.getStatus()));
                if (entity.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getName());
                }
                if (entity.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.getDescription());
                }
                stmt.bindLong(5, (long)converters.levelToInt(entity.getLevel()));
                stmt.bindLong(6, (long)entity.getInstructorId());
                stmt.bindLong(7, (long)converters.categoryToInt(entity.getCategory()));
                final String _tmp = converters.uriToString(entity.getInstructionUrl());
                if (_tmp == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp);
                }
                if (entity.getPlaylist() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getPlaylist());
                }
                stmt.bindDouble(10, converters.dateToDouble(entity.getLastUpdated()));
                stmt.bindDouble(11, converters.dateToDouble(entity.getPublishedAt()));
                stmt.bindLong(12, (long)converters.typeToInt(entity.getType()));
                if (entity.getCachedBodyGroupsString() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getCachedBodyGroupsString());
                }
                // Placeholder 14 is the WHERE id. It receives the same value as placeholder 1, so
                // the update cannot move a row to a different id.
                stmt.bindLong(14, (long)entity.getClassId());
            }
        };
    }

    /**
     * Returns the largest stored `lastUpdated` value. For example, rows holding 10.5 and 12.0 give
     * 12.0.
     */
    @Override
    public double lastUpdatedTime() {
        // MAX always yields exactly one row, even on an empty table where its value is NULL, so
        // LIMIT 1 does not change the result.
        final String _sql = "SELECT MAX(lastUpdated) FROM classes LIMIT 1";
        // Statements come from a shared pool; the release call in finally returns this one, and
        // skipping it would keep the pooled object from being reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final double _result;
            // The fallback of 0 applies only when the cursor has no row at all. A NULL from MAX on
            // an empty table goes through getDouble instead.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getDouble(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the new row id, or -1 when the OR IGNORE insert skipped the row.
     * setTransactionSuccessful is reached only if the insert does not throw; otherwise
     * endTransaction rolls the insert back.
     */
    @Override
    public long insert(final FitnessClass classEntity) {
        this.database.beginTransaction();
        try {
            final long _result = this.insertionAdapter.insertAndReturnId(classEntity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the single row with this id as a new FitnessClass, or null when no row has it.
     */
    @Override
    public FitnessClass findById(final int id) {
        // IN with a single placeholder behaves as equality on `id`, and LIMIT 1 caps the result at
        // one row.
        final String _sql = "SELECT * FROM classes WHERE id IN (?) LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is bound as a long at placeholder 1, the only argument acquired above.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up by name once before reading. getColumnIndexOrThrow
            // throws IllegalArgumentException if the table lacks a column, so a renamed column
            // fails here rather than reading a wrong value.
            final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfInstructorId = _cursor.getColumnIndexOrThrow("instructor");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfInstructionUrl = _cursor.getColumnIndexOrThrow("instructionUrl");
            final int _cursorIndexOfPlaylist = _cursor.getColumnIndexOrThrow("playlist");
            final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
            final int _cursorIndexOfPublishedAt = _cursor.getColumnIndexOrThrow("publishedAt");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCachedBodyGroupsString = _cursor.getColumnIndexOrThrow("bodyGroupsString");
            final FitnessClass _result;
            // A false moveToFirst means no match, and the method returns null, so callers must
            // handle a null result.
            if (_cursor.moveToFirst()) {
                _result = new FitnessClass();
                // Fields are filled in the same order as the binds in the write adapters, and each
                // int, string or double read passes through the converter that is the inverse of
                // the one used for writing.
                _result.setClassId(_cursor.getInt(_cursorIndexOfClassId));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(converters.intToStatus(_tmp));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(converters.intToLevel(_tmp_1));
                _result.setInstructorId(_cursor.getInt(_cursorIndexOfInstructorId));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCategory);
                _result.setCategory(converters.intToCategory(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfInstructionUrl);
                // getString returns null for a NULL column, and stringToUri receives that null as
                // it is.
                _result.setInstructionUrl(converters.stringToUri(_tmp_3));
                _result.setPlaylist(_cursor.getString(_cursorIndexOfPlaylist));
                final double _tmp_4;
                _tmp_4 = _cursor.getDouble(_cursorIndexOfLastUpdated);
                _result.setLastUpdated(converters.doubleToDate(_tmp_4));
                final double _tmp_5;
                _tmp_5 = _cursor.getDouble(_cursorIndexOfPublishedAt);
                _result.setPublishedAt(converters.doubleToDate(_tmp_5));
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfType);
                _result.setType(converters.intToClassType(_tmp_6));
                // The stored body-groups string is restored straight into the entity's cache.
                _result.setCachedBodyGroupsString(_cursor.getString(_cursorIndexOfCachedBodyGroupsString));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose category equals the argument, whose status is one of the given values and
     * whose type column is literally 0. For example, category 2 with statuses [1, 3] builds
     * "...category = (?) AND status IN (?,?) AND type = 0" and binds 2, 1, 3.
     */
    @Override
    public List<FitnessClass> findByCategory(final int category, final List<Integer> statuses) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM classes WHERE category = (");
        _stringBuilder.append("?");
        _stringBuilder.append(") AND status IN (");
        // The list size fixes the number of placeholders. An empty list gives "IN ()", which
        // SQLite treats as never true, so the result is an empty list.
        final int _inputSize = statuses.size();
        // appendPlaceholders writes that many comma-separated question marks, for example "?,?"
        // for two statuses.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND type = 0");
        final String _sql = _stringBuilder.toString();
        // One argument for the category plus one for each status: two statuses give 3 arguments.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, category);
        // Status values start at index 2 because index 1 holds the category.
        _argIndex = 2;
        for (Integer _item : statuses) {
            // A null status is bound as SQL NULL. Because status IN (NULL) is never true, that
            // element matches no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfInstructorId = _cursor.getColumnIndexOrThrow("instructor");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfInstructionUrl = _cursor.getColumnIndexOrThrow("instructionUrl");
            final int _cursorIndexOfPlaylist = _cursor.getColumnIndexOrThrow("playlist");
            final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
            final int _cursorIndexOfPublishedAt = _cursor.getColumnIndexOrThrow("publishedAt");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCachedBodyGroupsString = _cursor.getColumnIndexOrThrow("bodyGroupsString");
            // The list is presized to the row count. It keeps the cursor's order, which has no
            // ORDER BY and so is whatever order SQLite returns.
            final List<FitnessClass> _result = new ArrayList<FitnessClass>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FitnessClass _item_1;
                _item_1 = new FitnessClass();
                _item_1.setClassId(_cursor.getInt(_cursorIndexOfClassId));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _item_1.setStatus(converters.intToStatus(_tmp));
                _item_1.setName(_cursor.getString(_cursorIndexOfName));
                _item_1.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLevel);
                _item_1.setLevel(converters.intToLevel(_tmp_1));
                _item_1.setInstructorId(_cursor.getInt(_cursorIndexOfInstructorId));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCategory);
                _item_1.setCategory(converters.intToCategory(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfInstructionUrl);
                _item_1.setInstructionUrl(converters.stringToUri(_tmp_3));
                _item_1.setPlaylist(_cursor.getString(_cursorIndexOfPlaylist));
                final double _tmp_4;
                _tmp_4 = _cursor.getDouble(_cursorIndexOfLastUpdated);
                _item_1.setLastUpdated(converters.doubleToDate(_tmp_4));
                final double _tmp_5;
                _tmp_5 = _cursor.getDouble(_cursorIndexOfPublishedAt);
                _item_1.setPublishedAt(converters.doubleToDate(_tmp_5));
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfType);
                _item_1.setType(converters.intToClassType(_tmp_6));
                _item_1.setCachedBodyGroupsString(_cursor.getString(_cursorIndexOfCachedBodyGroupsString));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose id is in the list. Each matching row appears once even if its id repeats,
     * ids with no row are skipped, and the order follows SQLite rather than the input. For
     * example, [4, 7, 4] builds IN (?,?,?) and yields at most two entities.
     */
    @Override
    public List<FitnessClass> findAllByIds(final List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM classes WHERE id IN (");
        // An empty id list gives "IN ()", so no row matches and an empty list is returned.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // There are no fixed arguments, so the count equals the number of ids; the loop below
        // binds them from index 1.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as NULL, which matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfInstructorId = _cursor.getColumnIndexOrThrow("instructor");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfInstructionUrl = _cursor.getColumnIndexOrThrow("instructionUrl");
            final int _cursorIndexOfPlaylist = _cursor.getColumnIndexOrThrow("playlist");
            final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
            final int _cursorIndexOfPublishedAt = _cursor.getColumnIndexOrThrow("publishedAt");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCachedBodyGroupsString = _cursor.getColumnIndexOrThrow("bodyGroupsString");
            // Rows are mapped exactly as in findByCategory, using the same converters.
            final List<FitnessClass> _result = new ArrayList<FitnessClass>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FitnessClass _item_1;
                _item_1 = new FitnessClass();
                _item_1.setClassId(_cursor.getInt(_cursorIndexOfClassId));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _item_1.setStatus(converters.intToStatus(_tmp));
                _item_1.setName(_cursor.getString(_cursorIndexOfName));
                _item_1.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLevel);
                _item_1.setLevel(converters.intToLevel(_tmp_1));
                _item_1.setInstructorId(_cursor.getInt(_cursorIndexOfInstructorId));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCategory);
                _item_1.setCategory(converters.intToCategory(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfInstructionUrl);
                _item_1.setInstructionUrl(converters.stringToUri(_tmp_3));
                _item_1.setPlaylist(_cursor.getString(_cursorIndexOfPlaylist));
                final double _tmp_4;
                _tmp_4 = _cursor.getDouble(_cursorIndexOfLastUpdated);
                _item_1.setLastUpdated(converters.doubleToDate(_tmp_4));
                final double _tmp_5;
                _tmp_5 = _cursor.getDouble(_cursorIndexOfPublishedAt);
                _item_1.setPublishedAt(converters.doubleToDate(_tmp_5));
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfType);
                _item_1.setType(converters.intToClassType(_tmp_6));
                _item_1.setCachedBodyGroupsString(_cursor.getString(_cursorIndexOfCachedBodyGroupsString));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns each distinct stored category once as a raw int, with no converter applied. The
     * order is not fixed because the query has no ORDER BY.
     */
    @Override
    public List<Integer> getCategories() {
        final String _sql = "SELECT DISTINCT category FROM classes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // A NULL category is kept as a null element rather than turned into 0 by getInt.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the UPDATE OR IGNORE adapter in a transaction. An entity whose id has no row changes
     * nothing and raises no error, and the count that handle returns is not passed on to the
     * caller.
     */
    @Override
    public void update(final FitnessClass classEntity) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(classEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Loads every row of the table into memory in one list, mapped exactly as in the other query
     * methods.
     */
    @Override
    public List<FitnessClass> getAll() {
        final String _sql = "SELECT * FROM classes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfClassId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfInstructorId = _cursor.getColumnIndexOrThrow("instructor");
            final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
            final int _cursorIndexOfInstructionUrl = _cursor.getColumnIndexOrThrow("instructionUrl");
            final int _cursorIndexOfPlaylist = _cursor.getColumnIndexOrThrow("playlist");
            final int _cursorIndexOfLastUpdated = _cursor.getColumnIndexOrThrow("lastUpdated");
            final int _cursorIndexOfPublishedAt = _cursor.getColumnIndexOrThrow("publishedAt");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCachedBodyGroupsString = _cursor.getColumnIndexOrThrow("bodyGroupsString");
            // The capacity comes from the cursor's row count, so an empty table gives an empty
            // list.
            final List<FitnessClass> _result = new ArrayList<FitnessClass>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FitnessClass _item;
                _item = new FitnessClass();
                _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(converters.intToStatus(_tmp));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLevel);
                _item.setLevel(converters.intToLevel(_tmp_1));
                _item.setInstructorId(_cursor.getInt(_cursorIndexOfInstructorId));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCategory);
                _item.setCategory(converters.intToCategory(_tmp_2));
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfInstructionUrl);
                _item.setInstructionUrl(converters.stringToUri(_tmp_3));
                _item.setPlaylist(_cursor.getString(_cursorIndexOfPlaylist));
                final double _tmp_4;
                _tmp_4 = _cursor.getDouble(_cursorIndexOfLastUpdated);
                _item.setLastUpdated(converters.doubleToDate(_tmp_4));
                final double _tmp_5;
                _tmp_5 = _cursor.getDouble(_cursorIndexOfPublishedAt);
                _item.setPublishedAt(converters.doubleToDate(_tmp_5));
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfType);
                _item.setType(converters.intToClassType(_tmp_6));
                _item.setCachedBodyGroupsString(_cursor.getString(_cursorIndexOfCachedBodyGroupsString));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Wraps the ClassDao helper in one transaction. Android transactions nest, so if the helper
     * calls insert or update on this DAO, their own begin and end calls join this outer
     * transaction, and the writes commit or roll back together.
     */
    @Override
    public void upsert(final FitnessClass classEntity) {
        this.database.beginTransaction();
        try {
            // This DAO itself is passed to the helper, so any calls it makes go through the
            // adapters above and run on the same database.
            ClassDao.ClassDaoDefaults.insertIfAbsent(this, classEntity);
            // Reached only if the helper did not throw; otherwise endTransaction discards
            // everything written within it.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
