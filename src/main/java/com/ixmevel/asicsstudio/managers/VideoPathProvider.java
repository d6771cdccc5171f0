/*
 * Maps an exercise to the file path of its video; ExerciseVideoDownloader implements it.
 */
package com.ixmevel.asicsstudio.managers;

import com.ixmevel.asicsstudio.model.Exercise;

public interface VideoPathProvider {
	String getVideoPath(Exercise exercise);
}
