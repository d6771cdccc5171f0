/*
 * Turns one loosely typed map, such as decoded JSON, into a FitnessClass, or returns null when a
 * required field is missing or has the wrong type. Numeric codes become enum constants by their
 * ordinal position, and the name gets a marker when the class is under review. Each interval is
 * filtered and converted to an ExerciseEntry tagged with the class id, and epoch times in seconds
 * become Date objects.
 */
package com.ixmevel.asicsstudio.model

import android.net.Uri
import com.ixmevel.asicsstudio.AppConfig
import com.ixmevel.asicsstudio.managers.database.converters.TypeConverters
import java.util.Date

object WorkoutMapper {

    fun fromMap(classData: Map<String, Any>): FitnessClass? {
        // Map the raw data.
        val numWorkoutStepValue = (classData["workflowStep"] as? Number)?.toInt()
        val numTypeValue = (classData["type"] as? Number)?.toInt()
        val numLevelValue = (classData["level"] as? Number)?.toInt()
        val numCategoryValue = (classData["category"] as? Number)?.toInt()
        val idValue = (classData["id"] as? Number)?.toInt()
        val nameValue = classData["name"] as? String
        val descriptionValue = classData["description"] as? String
        val instructorIdValue = (classData["instructor"] as? Number)?.toInt()
        val instructionVideoValue = (classData["instructionUrl"] as? String)?.let { Uri.parse(it) }
        val intervalsValue = classData["intervals"] as? ArrayList<Map<String, Any>>
        // Epoch fields must arrive as Double; an Int or Long here fails the cast, gives null and
        // makes the whole result null.
        val updatedAtEpochTimeValue = classData["updatedAtEpoch"] as? Double
        val publishedAtEpochTimeValue = classData["publishedAtEpoch"] as? Double

        if (idValue == null ||
            nameValue == null ||
            descriptionValue == null ||
            instructionVideoValue == null ||
            instructorIdValue == null ||
            intervalsValue == null ||
            updatedAtEpochTimeValue == null ||
            publishedAtEpochTimeValue == null ||
            numWorkoutStepValue == null ||
            numTypeValue == null ||
            numLevelValue == null ||
            numCategoryValue == null
        ) {
            return null
        }

        // Convert the mapped data to the appropriate non-nullable types.
        val categoryValue = ClassCategory.values()[numCategoryValue]
        val levelValue = ExerciseLevel.values()[numLevelValue]
        val workoutStepValue = ContentStatus.values()[numWorkoutStepValue]
        val typeValue = ClassType.values()[numTypeValue]
        // Example: the name Tempo with status IN_REVIEW becomes *Tempo; any other status keeps
        // Tempo.
        val modifiedName = String.format(
            "%s%s",
            if (workoutStepValue == ContentStatus.IN_REVIEW) "*" else "",
            nameValue,
        )

        // A missing equipment entry gives an empty array, while an out-of-range code throws as
        // above.
        val equipmentListValue = mutableListOf<Equipment>()
        (classData["equipment"] as? List<Number>)?.forEach { number ->
            equipmentListValue.add(Equipment.values()[number.toInt()])
        }

        // Falls back to AppConfig.defaultPlaylist when the class has no playlist.
        val playlistValue = (classData["playlist"] as String?) ?: AppConfig.defaultPlaylist

        val intervals = mutableListOf<ExerciseEntry>()
        (classData["intervals"] as List<Map<String, Any>>).forEach { interval ->
            val duration = (interval["time"] as? Double)
            val exercise = (interval["exercise"] as? Number)?.toInt()
            var incline: Double? = null
            // Only run, jog and sprint intervals carry incline, and only a positive Double one:
            // 2.0 stays 2.0, while 0.0, a negative value, a missing key or an Int value all give
            // null.
            if ((exercise == Exercise.RUN.value || exercise == Exercise.JOG.value || exercise == Exercise.SPRINT.value)) {
                incline = if ((interval["incline"] as? Double)?:0.0 > 0) {
                    interval["incline"] as Double
                } else {
                    null
                }
            }
            val knownExercise = exercise?.let { TypeConverters().intToExercise(it) }
            // Intervals without a Double time or without a known exercise are dropped silently.
            if (duration != null && knownExercise != null) {
                intervals.add(
                    ExerciseEntry(
                        idValue,
                        duration,
                        knownExercise,
                        incline,
                    ),
                )
            }
        }

        // Create an instance of the FitnessClass class and return it.
        return FitnessClass(
            idValue,
            workoutStepValue,
            modifiedName,
            descriptionValue,
            levelValue,
            instructorIdValue,
            null,
            categoryValue,
            instructionVideoValue,
            playlistValue,
            equipmentListValue.toTypedArray(),
            intervals.toTypedArray(),
            Date((updatedAtEpochTimeValue * 1000).toLong()),
            Date((publishedAtEpochTimeValue * 1000).toLong()),
            typeValue,
            null,
        )
    }
}
