/*
 * Keeps one lazily built Room database per process, created on the application context with a
 * chain of migrations from schema 1 up to 6. Callers reach it through getInstance and read or
 * write through the ten DAO accessors. clearAllTables replaces the generated wipe with a fixed
 * list of ten table deletes, run together in one transaction off the main thread.
 */
package com.ixmevel.asicsstudio.managers.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixmevel.asicsstudio.AppConfig;

/**
 * The app's Room database (schema version 6). PersistenceManager_Impl holds the generated part;
 * Room's builder finds it by name.
 */
public abstract class PersistenceManager extends RoomDatabase {
    /**
     * Volatile, so a thread that passes the first unlocked null check sees a fully built instance.
     */
    private static volatile PersistenceManager instance;

    public abstract ClassDao classDao();

    public abstract ClassRatingDao classRatingDao();

    public abstract CollectionClassDao collectionClassDao();

    public abstract CollectionDao collectionDao();

    public abstract EquipmentDao equipmentDao();

    public abstract ExerciseVideoDao exerciseVideoDao();

    public abstract InstructorDao instructorDao();

    public abstract IntervalDao intervalDao();

    public abstract RecommendedClassDao recommendedClassDao();

    public abstract WorkoutDao workoutDao();

    /**
     * One database per process, in the file that ClassRepository.copyDatabase fills from the
     * bundled asset.
     */
    public static PersistenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PersistenceManager.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity. Each
                    // migration steps one version, so a file at any version from 1 to 5 is
                    // upgraded in order to 6. If a step were missing, Room would refuse to open
                    // the file.
                    instance = Room.databaseBuilder(context.getApplicationContext(), PersistenceManager.class, AppConfig.INSTANCE.getDatabaseName())
                            .addMigrations(DatabaseMigrations.getMigration1To2(), DatabaseMigrations.getMigration2To3(),
                                    DatabaseMigrations.getMigration3To4(), DatabaseMigrations.getMigration4To5(),
                                    DatabaseMigrations.getMigration5To6())
                            .build();
                }
            }
        }
        return instance;
    }

    @Override
    public void clearAllTables() {
        // Room's check throws if this is called on the main thread.
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // All ten deletes share one transaction, so a failing statement leaves every table as
            // it was.
            for (String table : new String[] {"classes", "intervals", "instructors", "equipment", "exercise_videos",
                    "workouts", "recommendedClasses", "class_ratings", "collectionClasses", "collections"}) {
                // Backticks quote each name as an SQL identifier.
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            // This commits only when setTransactionSuccessful has run; otherwise it rolls back.
            endTransaction();
        }
    }
}
