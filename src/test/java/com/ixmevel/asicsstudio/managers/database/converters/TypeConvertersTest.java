/*
 * Round-trips every constant of each enum, plus a date, a UUID and a URI, through the matching
 * pair of converters, and checks that an unknown exercise code reads as null rather than throwing.
 */
package com.ixmevel.asicsstudio.managers.database.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ClassType;
import com.ixmevel.asicsstudio.model.ContentStatus;
import com.ixmevel.asicsstudio.model.Equipment;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseLevel;
import com.ixmevel.asicsstudio.model.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TypeConvertersTest {
    private final TypeConverters converters = new TypeConverters();

    @Test
    public void everyStoredValueReadsBackAsItself() {
        for (ContentStatus v : ContentStatus.values()) assertEquals(v, converters.intToStatus(converters.statusToInt(v)));
        for (ClassType v : ClassType.values()) assertEquals(v, converters.intToClassType(converters.typeToInt(v)));
        for (Goal v : Goal.values()) assertEquals(v, converters.intToGoal(converters.goalToInt(v)));
        for (Exercise v : Exercise.values()) assertEquals(v, converters.intToExercise(converters.exerciseToInt(v)));
        for (Equipment v : Equipment.values()) assertEquals(v, converters.intToEquipment(converters.equipmentToInt(v)));
        for (ClassCategory v : ClassCategory.values()) assertEquals(v, converters.intToCategory(converters.categoryToInt(v)));
        for (ExerciseLevel v : ExerciseLevel.values()) assertEquals(v, converters.intToLevel(converters.levelToInt(v)));
        // The date carries 500 ms past the second, so the round trip shows that dateToDouble keeps
        // sub-second precision.
        Date date = new Date(1500000000500L);
        assertEquals(date, converters.doubleToDate(converters.dateToDouble(date)));
        UUID id = UUID.randomUUID();
        assertEquals(id, converters.stringToUuid(converters.uuidToString(id)));
        Uri uri = Uri.parse("https://example.test/a?b=c");
        assertEquals(uri, converters.stringToUri(converters.uriToString(uri)));
    }

    @Test
    public void unknownExerciseCodeReadsAsNull() {
        // 999 matches no exercise, and the converter yields null instead of throwing.
        assertNull(converters.intToExercise(999));
    }
}
