/*
 * Defines the Room schema steps from version 1 to version 6, one Migration object per step, each
 * exposed through a static getter. Every step runs raw SQL on the database it is given. Step 1→2
 * rewrites existing rows; steps 2→3, 3→4 and 5→6 add tables and indexes; step 4→5 rebuilds the
 * workouts table. A database reaches version 6 only if the steps for every version between its own
 * and 6 are available, and Room runs them in version order.
 */
package com.ixmevel.asicsstudio.managers.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseMigrations {
    /**
     * Each getter returns the same shared instance on every call; the static fields below are set
     * during class initialisation, before any getter can run.
     */
    public static final Migration getMigration1To2() {
        return MIGRATION_1_2;
    }

    public static final Migration getMigration2To3() {
        return MIGRATION_2_3;
    }

    public static final Migration getMigration3To4() {
        return MIGRATION_3_4;
    }

    public static final Migration getMigration4To5() {
        return MIGRATION_4_5;
    }
    public static final Migration getMigration5To6() {
        return MIGRATION_5_6;
    }

    /**
     * This step is not idempotent: running it twice would divide the timestamps by 1000 again,
     * e.g. 1500000000000 becomes 1500000000 and then 1500000, so it must only run on a version-1
     * database.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Convert the workout timestamps from milliseconds since epoch to seconds since epoch by dividing by 1000.
            database.execSQL("UPDATE workouts SET startDate = startDate/1000, lastUpdatedOnClient = lastUpdatedOnClient/1000");

            // Replace ', ' with ' + ' in bodyGroupsString.
            database.execSQL("UPDATE classes SET bodyGroupsString = REPLACE(bodyGroupsString, ', ', ' + ')");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // The composite primary key lets a class appear once per fitness goal, so the same
            // (classId, fitnessGoal) pair cannot be stored twice; IF NOT EXISTS keeps the step
            // from failing when the table is already present.
            String createTableString = "CREATE TABLE IF NOT EXISTS `recommendedClasses` " +
                    "(`classId` INTEGER NOT NULL, " +
                    "`fitnessGoal` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`classId`, `fitnessGoal`))";
            database.execSQL(createTableString);
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            String createTableString = "CREATE TABLE IF NOT EXISTS `class_ratings` " +
                    "(`id` TEXT NOT NULL, " +
                    "`classId` INTEGER NOT NULL, " +
                    "`stars` INTEGER NOT NULL, " +
                    "`feedback` TEXT NOT NULL, " +
                    "`synced` INTEGER NOT NULL, " +
                    "`lastUpdatedOnClient` REAL NOT NULL, " +
                    "`lastUpdatedOnServer` REAL NOT NULL, " +
                    "PRIMARY KEY(`id`))";
            database.execSQL(createTableString);
            // The indexes on classId and synced serve lookups by class and by sync state; they are
            // created without IF NOT EXISTS, so an existing index of the same name makes the step
            // throw.
            database.execSQL("CREATE INDEX `index_class_ratings_classId` ON `class_ratings` (`classId`)");
            database.execSQL("CREATE INDEX `index_class_ratings_synced` ON `class_ratings` (`synced`)");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // SQLite cannot change the column definitions or primary key of an existing table in
            // place, so the step rebuilds workouts: create a new table, copy the rows, drop the
            // old table, then rename the new one.
            String createTableQuery = "CREATE TABLE IF NOT EXISTS `temp_workouts` " +
                    "(" +
                    "`id` TEXT NOT NULL, " +
                    "`startDate` REAL NOT NULL, " +
                    "`classId` INTEGER NOT NULL, " +
                    "`timeCompleted` REAL NOT NULL, " +
                    "`synced` INTEGER NOT NULL, " +
                    "`lastUpdatedOnClient` REAL NOT NULL, " +
                    "`lastUpdatedOnServer` REAL NOT NULL, " +
                    "`deleted` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`)" +
                    ")";

            // Temporarily copy workouts into temp_workouts table
            database.execSQL(createTableQuery);
            // The copy must come before the drop or the rows are lost. A NULL in any listed
            // column, or a repeated id, breaks the new constraints and fails the migration.
            // Columns of workouts that are not listed here are not carried over.
            database.execSQL("INSERT INTO temp_workouts (id, startDate, classId, timeCompleted, synced, lastUpdatedOnClient, lastUpdatedOnServer, deleted) SELECT id, startDate, classId, timeCompleted, synced, lastUpdatedOnClient, lastUpdatedOnServer, deleted FROM workouts");

            // Drop the workouts table and rename temp_workouts to workouts
            database.execSQL("DROP TABLE workouts");
            // The rename can only happen after the drop, because the name workouts is taken until
            // then.
            database.execSQL("ALTER TABLE temp_workouts RENAME TO workouts");

            // Add indexes to workouts
            database.execSQL("CREATE INDEX `index_workouts_classId` ON `workouts` (`classId`)");
            // The old table's indexes were removed by DROP TABLE, so the three indexes are
            // recreated on the renamed table.
            database.execSQL("CREATE INDEX `index_workouts_deleted` ON `workouts` (`deleted`)");
            database.execSQL("CREATE INDEX `index_workouts_synced` ON `workouts` (`synced`)");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkParameterIsNotNull(database, "database");

            // Create collection join table
            database.execSQL("CREATE TABLE IF NOT EXISTS `collectionClasses` " +
                    "(" +
                    "`collectionId` TEXT NOT NULL, " +
                    "`classId` INTEGER NOT NULL, " +
                    "`classIndex` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`collectionId`, `classId`, `classIndex`)" +
                    ")");

            // Create collections table
            database.execSQL("CREATE TABLE IF NOT EXISTS `collections` " +
                    "(" +
                    "`id` TEXT NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`cellImageUrl` TEXT NOT NULL, " +
                    "`headerImageUrl` TEXT NOT NULL, " +
                    "`index` INTEGER NOT NULL, " +
                    "`createdAt` REAL NOT NULL, " +
                    "`updatedAt` REAL NOT NULL, " +
                    "PRIMARY KEY(`id`)" +
                    ")");

            // `index` is backquoted because INDEX is an SQL keyword. The key of collectionClasses
            // above includes classIndex, so one class can be listed more than once in a collection
            // at different positions.
            database.execSQL("CREATE  INDEX `index_collections_updatedAt` ON `collections` (`updatedAt`)");
            database.execSQL("CREATE  INDEX `index_collections_index` ON `collections` (`index`)");

        }
    };
}
