/*
 * Checks FitnessClass and ClassCollection model logic on classes built by
 * ClassRepositoryTest.fitnessClass. This covers incline handling, total duration, the body-group
 * label and muscle shares, and that both types come back intact after a write and read through an
 * android Parcel.
 */
package com.ixmevel.asicsstudio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.ixmevel.asicsstudio.managers.database.ClassRepositoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void mapsServerClassWithExercisesAndSurvivesAParcel() {
        // Gives two intervals, RUN ending at 60 and SQUAT at 120, each sent with incline 2.0.
        FitnessClass fitnessClass = ClassRepositoryTest.fitnessClass(3, "Hills", 7, Exercise.RUN, Exercise.SQUAT);
        // Incline is kept only for running exercises.
        assertEquals(2.0, fitnessClass.getIntervals()[0].getIncline(), 0.0);
        assertNull(fitnessClass.getIntervals()[1].getIncline());
        // Two intervals of 60 s each give a total of 120.
        assertEquals(120.0, fitnessClass.getTotalDuration(), 0.0);
        assertEquals("Lower body", fitnessClass.getBodyGroupsLabel(RuntimeEnvironment.getApplication()));

        // Each exercise's muscle shares split its interval's time.
        HashMap<ExerciseCategory, HashMap<ExerciseMuscle, Double>> shares =
                fitnessClass.calculateBodyGroupPercentages(Collections.emptyList(), Collections.emptyList());
        assertEquals(20.0 + 25.0, shares.get(ExerciseCategory.LOWER_BODY).get(ExerciseMuscle.QUADS), 1e-9);

        Parcel parcel = Parcel.obtain();
        fitnessClass.writeToParcel(parcel, 0);
        // The read position is reset to the start; otherwise createFromParcel would read from
        // where writing ended.
        parcel.setDataPosition(0);
        FitnessClass copy = FitnessClass.CREATOR.createFromParcel(parcel);
        assertEquals("Hills", copy.getName());
        assertEquals(Exercise.SQUAT, copy.getIntervals()[1].getExercise());
        assertEquals(2.0, copy.getIntervals()[0].getIncline(), 0.0);
        parcel.recycle();
    }

    @Test
    public void bodyGroupsLabelIsBuiltForAClassWithoutCachedLabel() {
        // A class built directly carries no cached label, so getBodyGroupsLabel has to derive it
        // from the PLANK and SQUAT intervals.
        FitnessClass built = new FitnessClass();
        built.setIntervals(ClassRepositoryTest.fitnessClass(3, "Hills", 7, Exercise.PLANK, Exercise.SQUAT).getIntervals());
        assertEquals("Core + Lower body", built.getBodyGroupsLabel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void collectionSurvivesAParcelWithItsClassIds() {
        ClassCollection collection = new ClassCollection(UUID.randomUUID(), "Run", "about Run", "cell", "header", 0, new Date(1000L), new Date(2000L));
        collection.setClassIds(Arrays.asList(102, 101));
        Parcel parcel = Parcel.obtain();
        collection.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ClassCollection copy = (ClassCollection) ClassCollection.CREATOR.createFromParcel(parcel);
        assertEquals("Run", copy.getName());
        assertEquals(Arrays.asList(102, 101), copy.getClassIds());
        parcel.recycle();
    }
}
