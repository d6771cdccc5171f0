/*
 * Declares a single read that returns every stored exercise video.
 */
package com.ixmevel.asicsstudio.managers.database;

import com.ixmevel.asicsstudio.model.ExerciseVideo;

import java.util.List;

public interface ExerciseVideoDao {
    List<ExerciseVideo> getAll();
}
