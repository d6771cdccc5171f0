/*
 * Reads the whole exercise_videos table and turns each row into an ExerciseVideo. TypeConverters
 * rebuilds the stored id, exercise number, video URL string and two timestamps as their object
 * types. Nothing here writes to the table.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseVideo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ExerciseVideoDaoImpl implements ExerciseVideoDao {
  private final RoomDatabase database;

  private final TypeConverters converters = new TypeConverters();

  public ExerciseVideoDaoImpl(RoomDatabase database) {
    this.database = database;
  }

  @Override
  public List<ExerciseVideo> getAll() {
    final String _sql = "SELECT * FROM exercise_videos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor cursor = database.query(_statement);
    try {
      // Columns are located by name before the loop, so an absent column makes the call throw
      // before any row is read.
      final int index = cursor.getColumnIndexOrThrow("id");
      final int index_2 = cursor.getColumnIndexOrThrow("exerciseId");
      final int index_3 = cursor.getColumnIndexOrThrow("videoUrl");
      final int index_4 = cursor.getColumnIndexOrThrow("lastUpdatedOnClient");
      final int index_5 = cursor.getColumnIndexOrThrow("lastUpdatedOnServer");
      final List<ExerciseVideo> result = new ArrayList<ExerciseVideo>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ExerciseVideo item;
        final UUID _tmp;
        final String _tmp_1;
        _tmp_1 = cursor.getString(index);
        _tmp = converters.stringToUuid(_tmp_1);
        final Exercise _tmp_2;
        final Integer _tmp_3;
        _tmp_3 = cursor.getInt(index_2);
        // exerciseId holds an integer that intToExercise maps to an Exercise value.
        _tmp_2 = converters.intToExercise(_tmp_3);
        final Uri _tmp_4;
        final String _tmp_5;
        _tmp_5 = cursor.getString(index_3);
        _tmp_4 = converters.stringToUri(_tmp_5);
        final Date _tmp_6;
        final Double _tmp_7;
        // lastUpdatedOnClient and lastUpdatedOnServer are stored as doubles and rebuilt as Dates.
        _tmp_7 = cursor.getDouble(index_4);
        _tmp_6 = converters.doubleToDate(_tmp_7);
        final Date _tmp_8;
        final Double _tmp_9;
        _tmp_9 = cursor.getDouble(index_5);
        _tmp_8 = converters.doubleToDate(_tmp_9);
        item = new ExerciseVideo(_tmp,_tmp_2,_tmp_4,_tmp_6,_tmp_8);
        result.add(item);
      }
      return result;
    } finally {
      // The cursor and the pooled query are released even when mapping a row throws.
      cursor.close();
      _statement.release();
    }
  }
}
