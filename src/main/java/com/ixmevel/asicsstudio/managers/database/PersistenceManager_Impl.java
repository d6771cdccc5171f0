/*
 * Defines the concrete Room database behind PersistenceManager: it creates the schema, tracks
 * changes and hands out data-access objects. When the database file is first created, the
 * RoomOpenHelper built in createOpenHelper runs createAllTables, which makes ten tables with their
 * indexes plus room_master_table. On open, the helper stores the connection, starts the
 * invalidation tracker and notifies registered callbacks. After a migration, validateMigration
 * compares each table's live schema against the expected one and fails on any difference. Each DAO
 * accessor lazily builds one implementation bound to this database and caches it in a volatile
 * field, using double-checked locking on this instance.
 */
package com.ixmevel.asicsstudio.managers.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Supplies the schema hooks Room needs and the DAO accessors declared by PersistenceManager; every
 * DAO instance is constructed with this object, so all DAOs share its open helper and invalidation
 * tracker.
 */
public final class PersistenceManager_Impl extends PersistenceManager {
  /**
   * Holds the cached ClassDao; it is null until classDao() first runs. Being volatile lets the
   * accessor's unlocked first read see an instance that another thread published under the lock.
   */
  private volatile ClassDao _classDao;

  /**
   * Holds the cached IntervalDao; it is null until intervalDao() creates it.
   */
  private volatile IntervalDao _intervalDao;

  /**
   * Holds the cached InstructorDao; it is null until instructorDao() creates it.
   */
  private volatile InstructorDao _instructorDao;

  /**
   * Holds the cached EquipmentDao; it is null until equipmentDao() creates it.
   */
  private volatile EquipmentDao _equipmentDao;

  /**
   * Holds the cached ExerciseVideoDao; it is null until exerciseVideoDao() creates it.
   */
  private volatile ExerciseVideoDao _exerciseVideoDao;

  /**
   * Holds the cached WorkoutDao; it is null until workoutDao() creates it.
   */
  private volatile WorkoutDao _workoutDao;

  /**
   * Holds the cached RecommendedClassDao; it is null until recommendedClassDao() creates it.
   */
  private volatile RecommendedClassDao _recommendedClassDao;

  /**
   * Holds the cached ClassRatingDao; it is null until classRatingDao() creates it.
   */
  private volatile ClassRatingDao _classRatingDao;

  /**
   * Holds the cached CollectionClassDao; it is null until collectionClassDao() creates it.
   */
  private volatile CollectionClassDao _collectionClassDao;

  /**
   * Holds the cached CollectionDao; it is null until collectionDao() creates it.
   */
  private volatile CollectionDao _collectionDao;

  /**
   * Room calls this during database initialisation to obtain the helper that opens the file; the
   * delegate defined inline supplies every schema-level action the helper performs.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate receives schema version 6. The two strings are the identity hash and the legacy
    // hash that RoomOpenHelper compares against the value stored in room_master_table when an
    // existing file is opened. The first string must match the one written by createAllTables
    // below, or the helper rejects the stored schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each class row is keyed by an integer id. Every column is NOT NULL except
        // bodyGroupsString, so an insert that leaves any other column null fails at the SQLite
        // level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classes` (`id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `level` INTEGER NOT NULL, `instructor` INTEGER NOT NULL, `category` INTEGER NOT NULL, `instructionUrl` TEXT NOT NULL, `playlist` TEXT NOT NULL, `lastUpdated` REAL NOT NULL, `publishedAt` REAL NOT NULL, `type` INTEGER NOT NULL, `bodyGroupsString` TEXT, PRIMARY KEY(`id`))");
        // None of the index statements uses IF NOT EXISTS, so they depend on the tables being new.
        // Dropping a table in SQLite also drops its indexes, so they succeed again when
        // createAllTables runs after dropAllTables.
        _db.execSQL("CREATE  INDEX `index_classes_category` ON `classes` (`category`)");
        _db.execSQL("CREATE  INDEX `index_classes_bodyGroupsString` ON `classes` (`bodyGroupsString`)");
        _db.execSQL("CREATE  INDEX `index_classes_instructor` ON `classes` (`instructor`)");
        _db.execSQL("CREATE  INDEX `index_classes_name` ON `classes` (`name`)");
        _db.execSQL("CREATE  INDEX `index_classes_publishedAt` ON `classes` (`publishedAt`)");
        _db.execSQL("CREATE  INDEX `index_classes_status` ON `classes` (`status`)");
        _db.execSQL("CREATE  INDEX `index_classes_type` ON `classes` (`type`)");
        // This composite index covers lookups that filter on category and status together, for
        // example category 3 with status 1, as a single index range. It is separate from the
        // single-column category and status indexes above.
        _db.execSQL("CREATE  INDEX `index_classes_category_status` ON `classes` (`category`, `status`)");
        // The key (classId, endTime) allows one interval per class per end time. For class 7,
        // endTime 30.0 and 60.0 can coexist, but a second row at 30.0 violates the key. incline is
        // the only nullable column here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `intervals` (`classId` INTEGER NOT NULL, `endTime` REAL NOT NULL, `exerciseId` INTEGER NOT NULL, `incline` REAL, PRIMARY KEY(`classId`, `endTime`))");
        _db.execSQL("CREATE  INDEX `index_intervals_classId` ON `intervals` (`classId`)");
        // location is the only nullable column. The lastUpdated index is the only index on this
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `instructors` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `photoUri` TEXT NOT NULL, `bio` TEXT NOT NULL, `lifePhilosophy` TEXT NOT NULL, `itFactor` TEXT NOT NULL, `location` TEXT, `lastUpdated` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_instructors_lastUpdated` ON `instructors` (`lastUpdated`)");
        // Each row links one class to one equipment id, and the two-column key stops the same pair
        // from being stored twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `equipment` (`classId` INTEGER NOT NULL, `equipmentId` INTEGER NOT NULL, PRIMARY KEY(`classId`, `equipmentId`))");
        _db.execSQL("CREATE  INDEX `index_equipment_classId` ON `equipment` (`classId`)");
        // Rows are keyed by a TEXT id rather than an integer. The three indexes support lookups by
        // exerciseId, lastUpdatedOnServer and videoUrl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exercise_videos` (`id` TEXT NOT NULL, `exerciseId` INTEGER NOT NULL, `videoUrl` TEXT NOT NULL, `lastUpdatedOnClient` REAL NOT NULL, `lastUpdatedOnServer` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_exercise_videos_exerciseId` ON `exercise_videos` (`exerciseId`)");
        _db.execSQL("CREATE  INDEX `index_exercise_videos_lastUpdatedOnServer` ON `exercise_videos` (`lastUpdatedOnServer`)");
        _db.execSQL("CREATE  INDEX `index_exercise_videos_videoUrl` ON `exercise_videos` (`videoUrl`)");
        // synced and deleted are stored as NOT NULL INTEGER columns and each has its own index,
        // alongside classId. The id is TEXT, like exercise_videos and class_ratings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workouts` (`id` TEXT NOT NULL, `startDate` REAL NOT NULL, `classId` INTEGER NOT NULL, `timeCompleted` REAL NOT NULL, `synced` INTEGER NOT NULL, `lastUpdatedOnClient` REAL NOT NULL, `lastUpdatedOnServer` REAL NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_workouts_classId` ON `workouts` (`classId`)");
        _db.execSQL("CREATE  INDEX `index_workouts_deleted` ON `workouts` (`deleted`)");
        _db.execSQL("CREATE  INDEX `index_workouts_synced` ON `workouts` (`synced`)");
        // Pairs a class with a fitnessGoal value. The two-column key permits one class under
        // several goals but never the same pair twice, and no secondary index is created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recommendedClasses` (`classId` INTEGER NOT NULL, `fitnessGoal` INTEGER NOT NULL, PRIMARY KEY(`classId`, `fitnessGoal`))");
        // Has the same synced and client/server timestamp columns as workouts. stars and feedback
        // are both NOT NULL, so feedback needs at least an empty string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `class_ratings` (`id` TEXT NOT NULL, `classId` INTEGER NOT NULL, `stars` INTEGER NOT NULL, `feedback` TEXT NOT NULL, `synced` INTEGER NOT NULL, `lastUpdatedOnClient` REAL NOT NULL, `lastUpdatedOnServer` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_class_ratings_classId` ON `class_ratings` (`classId`)");
        _db.execSQL("CREATE  INDEX `index_class_ratings_synced` ON `class_ratings` (`synced`)");
        // All three columns form the key, so the same class can appear in one collection at
        // several positions. For example, (c1, 5, 0) and (c1, 5, 3) can both exist, while
        // repeating (c1, 5, 0) is rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collectionClasses` (`collectionId` TEXT NOT NULL, `classId` INTEGER NOT NULL, `classIndex` INTEGER NOT NULL, PRIMARY KEY(`collectionId`, `classId`, `classIndex`))");
        // The column named index collides with an SQL keyword and only works because every
        // statement quotes it in backticks. Any hand-written query on this table must quote it the
        // same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `cellImageUrl` TEXT NOT NULL, `headerImageUrl` TEXT NOT NULL, `index` INTEGER NOT NULL, `createdAt` REAL NOT NULL, `updatedAt` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_collections_updatedAt` ON `collections` (`updatedAt`)");
        _db.execSQL("CREATE  INDEX `index_collections_index` ON `collections` (`index`)");
        // room_master_table holds Room's record of which schema the file was built with. It is
        // created with IF NOT EXISTS, so it survives alongside the data tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id 42 keeps exactly one identity row, overwriting it
        // after a rebuild. The hash written here must equal the identity hash passed to
        // RoomOpenHelper above.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4dbf081de753dc339f37c6ec83f4e6b9\")");
      }

      // Room calls this when it rebuilds the schema instead of migrating it, and then calls
      // createAllTables again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // These statements drop all ten data tables but not room_master_table, whose single row is
        // replaced by the next createAllTables. IF EXISTS lets the drops run even when a table is
        // already missing.
        _db.execSQL("DROP TABLE IF EXISTS `classes`");
        _db.execSQL("DROP TABLE IF EXISTS `intervals`");
        _db.execSQL("DROP TABLE IF EXISTS `instructors`");
        _db.execSQL("DROP TABLE IF EXISTS `equipment`");
        _db.execSQL("DROP TABLE IF EXISTS `exercise_videos`");
        _db.execSQL("DROP TABLE IF EXISTS `workouts`");
        _db.execSQL("DROP TABLE IF EXISTS `recommendedClasses`");
        _db.execSQL("DROP TABLE IF EXISTS `class_ratings`");
        _db.execSQL("DROP TABLE IF EXISTS `collectionClasses`");
        _db.execSQL("DROP TABLE IF EXISTS `collections`");
      }

      // RoomOpenHelper calls this after createAllTables has built a brand-new file, so callbacks
      // see a complete schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were registered, hence the guard. Callbacks run
        // in registration order, and the size is read once before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether the file is new, migrated or unchanged.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned and the tracker initialised before the callbacks run, so any
        // callback that queries or observes tables already finds a working database and change
        // tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // RoomOpenHelper runs this after migrations to prove that the resulting schema matches what
      // createAllTables would have built. For each table, an expected TableInfo is built, the live
      // one is read, and the first mismatch aborts the open with an IllegalStateException that
      // prints both.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, SQL type, NOT NULL flag and primary-key position, where 0 means
        // the column is not in the key and 1 or more gives its 1-based place in the key.
        final HashMap<String, TableInfo.Column> _columnsClasses = new HashMap<String, TableInfo.Column>(13);
        _columnsClasses.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsClasses.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsClasses.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsClasses.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsClasses.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsClasses.put("instructor", new TableInfo.Column("instructor", "INTEGER", true, 0));
        _columnsClasses.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
        _columnsClasses.put("instructionUrl", new TableInfo.Column("instructionUrl", "TEXT", true, 0));
        _columnsClasses.put("playlist", new TableInfo.Column("playlist", "TEXT", true, 0));
        _columnsClasses.put("lastUpdated", new TableInfo.Column("lastUpdated", "REAL", true, 0));
        _columnsClasses.put("publishedAt", new TableInfo.Column("publishedAt", "REAL", true, 0));
        _columnsClasses.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        // The false flag matches the nullable bodyGroupsString in the create statement. A
        // migration that adds this column as NOT NULL would fail validation.
        _columnsClasses.put("bodyGroupsString", new TableInfo.Column("bodyGroupsString", "TEXT", false, 0));
        // No table declares foreign keys, so each foreign-key set is empty, and the live table
        // must have none for equality to hold.
        final HashSet<TableInfo.ForeignKey> _foreignKeysClasses = new HashSet<TableInfo.ForeignKey>(0);
        // Each Index records name, uniqueness and ordered columns, so a renamed or reordered index
        // also counts as a mismatch.
        final HashSet<TableInfo.Index> _indicesClasses = new HashSet<TableInfo.Index>(8);
        _indicesClasses.add(new TableInfo.Index("index_classes_category", false, Arrays.asList("category")));
        _indicesClasses.add(new TableInfo.Index("index_classes_bodyGroupsString", false, Arrays.asList("bodyGroupsString")));
        _indicesClasses.add(new TableInfo.Index("index_classes_instructor", false, Arrays.asList("instructor")));
        _indicesClasses.add(new TableInfo.Index("index_classes_name", false, Arrays.asList("name")));
        _indicesClasses.add(new TableInfo.Index("index_classes_publishedAt", false, Arrays.asList("publishedAt")));
        _indicesClasses.add(new TableInfo.Index("index_classes_status", false, Arrays.asList("status")));
        _indicesClasses.add(new TableInfo.Index("index_classes_type", false, Arrays.asList("type")));
        _indicesClasses.add(new TableInfo.Index("index_classes_category_status", false, Arrays.asList("category", "status")));
        final TableInfo _infoClasses = new TableInfo("classes", _columnsClasses, _foreignKeysClasses, _indicesClasses);
        final TableInfo _existingClasses = TableInfo.read(_db, "classes");
        // Any difference in columns, types, nullability, key positions or indexes fails the whole
        // open. Later tables are never checked once one fails.
        if (!_infoClasses.equals(_existingClasses)) {
          throw new IllegalStateException("Migration didn't properly handle classes(com.ixmevel.asicsstudio.core.Class).\n"
                  + " Expected:\n" + _infoClasses + "\n"
                  + " Found:\n" + _existingClasses);
        }
        // Positions 1 and 2 mirror PRIMARY KEY(classId, endTime). A migration that builds the key
        // as (endTime, classId) would be rejected.
        final HashMap<String, TableInfo.Column> _columnsIntervals = new HashMap<String, TableInfo.Column>(4);
        _columnsIntervals.put("classId", new TableInfo.Column("classId", "INTEGER", true, 1));
        _columnsIntervals.put("endTime", new TableInfo.Column("endTime", "REAL", true, 2));
        _columnsIntervals.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 0));
        _columnsIntervals.put("incline", new TableInfo.Column("incline", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIntervals = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIntervals = new HashSet<TableInfo.Index>(1);
        _indicesIntervals.add(new TableInfo.Index("index_intervals_classId", false, Arrays.asList("classId")));
        final TableInfo _infoIntervals = new TableInfo("intervals", _columnsIntervals, _foreignKeysIntervals, _indicesIntervals);
        final TableInfo _existingIntervals = TableInfo.read(_db, "intervals");
        if (!_infoIntervals.equals(_existingIntervals)) {
          throw new IllegalStateException("Migration didn't properly handle intervals(com.ixmevel.asicsstudio.core.Interval).\n"
                  + " Expected:\n" + _infoIntervals + "\n"
                  + " Found:\n" + _existingIntervals);
        }
        // The expected shape mirrors the instructors create statement, with only location nullable
        // and id alone in the key.
        final HashMap<String, TableInfo.Column> _columnsInstructors = new HashMap<String, TableInfo.Column>(9);
        _columnsInstructors.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsInstructors.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0));
        _columnsInstructors.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0));
        _columnsInstructors.put("photoUri", new TableInfo.Column("photoUri", "TEXT", true, 0));
        _columnsInstructors.put("bio", new TableInfo.Column("bio", "TEXT", true, 0));
        _columnsInstructors.put("lifePhilosophy", new TableInfo.Column("lifePhilosophy", "TEXT", true, 0));
        _columnsInstructors.put("itFactor", new TableInfo.Column("itFactor", "TEXT", true, 0));
        _columnsInstructors.put("location", new TableInfo.Column("location", "TEXT", false, 0));
        _columnsInstructors.put("lastUpdated", new TableInfo.Column("lastUpdated", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstructors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstructors = new HashSet<TableInfo.Index>(1);
        _indicesInstructors.add(new TableInfo.Index("index_instructors_lastUpdated", false, Arrays.asList("lastUpdated")));
        final TableInfo _infoInstructors = new TableInfo("instructors", _columnsInstructors, _foreignKeysInstructors, _indicesInstructors);
        final TableInfo _existingInstructors = TableInfo.read(_db, "instructors");
        if (!_infoInstructors.equals(_existingInstructors)) {
          throw new IllegalStateException("Migration didn't properly handle instructors(com.ixmevel.asicsstudio.core.Instructor).\n"
                  + " Expected:\n" + _infoInstructors + "\n"
                  + " Found:\n" + _existingInstructors);
        }
        // Both columns are key columns, at positions 1 and 2 in the same order as the create
        // statement, with one extra index on classId.
        final HashMap<String, TableInfo.Column> _columnsEquipment = new HashMap<String, TableInfo.Column>(2);
        _columnsEquipment.put("classId", new TableInfo.Column("classId", "INTEGER", true, 1));
        _columnsEquipment.put("equipmentId", new TableInfo.Column("equipmentId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEquipment = new HashSet<TableInfo.Index>(1);
        _indicesEquipment.add(new TableInfo.Index("index_equipment_classId", false, Arrays.asList("classId")));
        final TableInfo _infoEquipment = new TableInfo("equipment", _columnsEquipment, _foreignKeysEquipment, _indicesEquipment);
        final TableInfo _existingEquipment = TableInfo.read(_db, "equipment");
        if (!_infoEquipment.equals(_existingEquipment)) {
          throw new IllegalStateException("Migration didn't properly handle equipment(com.ixmevel.asicsstudio.core.ClassEquipment).\n"
                  + " Expected:\n" + _infoEquipment + "\n"
                  + " Found:\n" + _existingEquipment);
        }
        // A TEXT key at position 1 and three non-unique indexes must all be present for this table
        // to pass.
        final HashMap<String, TableInfo.Column> _columnsExerciseVideos = new HashMap<String, TableInfo.Column>(5);
        _columnsExerciseVideos.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsExerciseVideos.put("exerciseId", new TableInfo.Column("exerciseId", "INTEGER", true, 0));
        _columnsExerciseVideos.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", true, 0));
        _columnsExerciseVideos.put("lastUpdatedOnClient", new TableInfo.Column("lastUpdatedOnClient", "REAL", true, 0));
        _columnsExerciseVideos.put("lastUpdatedOnServer", new TableInfo.Column("lastUpdatedOnServer", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExerciseVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExerciseVideos = new HashSet<TableInfo.Index>(3);
        _indicesExerciseVideos.add(new TableInfo.Index("index_exercise_videos_exerciseId", false, Arrays.asList("exerciseId")));
        _indicesExerciseVideos.add(new TableInfo.Index("index_exercise_videos_lastUpdatedOnServer", false, Arrays.asList("lastUpdatedOnServer")));
        _indicesExerciseVideos.add(new TableInfo.Index("index_exercise_videos_videoUrl", false, Arrays.asList("videoUrl")));
        final TableInfo _infoExerciseVideos = new TableInfo("exercise_videos", _columnsExerciseVideos, _foreignKeysExerciseVideos, _indicesExerciseVideos);
        final TableInfo _existingExerciseVideos = TableInfo.read(_db, "exercise_videos");
        if (!_infoExerciseVideos.equals(_existingExerciseVideos)) {
          throw new IllegalStateException("Migration didn't properly handle exercise_videos(com.ixmevel.asicsstudio.core.ExerciseVideo).\n"
                  + " Expected:\n" + _infoExerciseVideos + "\n"
                  + " Found:\n" + _existingExerciseVideos);
        }
        // The three indexes on classId, deleted and synced must all survive a migration. A missing
        // one fails validation even when every column matches.
        final HashMap<String, TableInfo.Column> _columnsWorkouts = new HashMap<String, TableInfo.Column>(8);
        _columnsWorkouts.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsWorkouts.put("startDate", new TableInfo.Column("startDate", "REAL", true, 0));
        _columnsWorkouts.put("classId", new TableInfo.Column("classId", "INTEGER", true, 0));
        _columnsWorkouts.put("timeCompleted", new TableInfo.Column("timeCompleted", "REAL", true, 0));
        _columnsWorkouts.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0));
        _columnsWorkouts.put("lastUpdatedOnClient", new TableInfo.Column("lastUpdatedOnClient", "REAL", true, 0));
        _columnsWorkouts.put("lastUpdatedOnServer", new TableInfo.Column("lastUpdatedOnServer", "REAL", true, 0));
        _columnsWorkouts.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkouts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkouts = new HashSet<TableInfo.Index>(3);
        _indicesWorkouts.add(new TableInfo.Index("index_workouts_classId", false, Arrays.asList("classId")));
        _indicesWorkouts.add(new TableInfo.Index("index_workouts_deleted", false, Arrays.asList("deleted")));
        _indicesWorkouts.add(new TableInfo.Index("index_workouts_synced", false, Arrays.asList("synced")));
        final TableInfo _infoWorkouts = new TableInfo("workouts", _columnsWorkouts, _foreignKeysWorkouts, _indicesWorkouts);
        final TableInfo _existingWorkouts = TableInfo.read(_db, "workouts");
        if (!_infoWorkouts.equals(_existingWorkouts)) {
          throw new IllegalStateException("Migration didn't properly handle workouts(com.ixmevel.asicsstudio.core.Workout).\n"
                  + " Expected:\n" + _infoWorkouts + "\n"
                  + " Found:\n" + _existingWorkouts);
        }
        // An empty index set matches the create statement, which makes no secondary index for this
        // table.
        final HashMap<String, TableInfo.Column> _columnsRecommendedClasses = new HashMap<String, TableInfo.Column>(2);
        _columnsRecommendedClasses.put("classId", new TableInfo.Column("classId", "INTEGER", true, 1));
        _columnsRecommendedClasses.put("fitnessGoal", new TableInfo.Column("fitnessGoal", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendedClasses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendedClasses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendedClasses = new TableInfo("recommendedClasses", _columnsRecommendedClasses, _foreignKeysRecommendedClasses, _indicesRecommendedClasses);
        final TableInfo _existingRecommendedClasses = TableInfo.read(_db, "recommendedClasses");
        if (!_infoRecommendedClasses.equals(_existingRecommendedClasses)) {
          throw new IllegalStateException("Migration didn't properly handle recommendedClasses(com.ixmevel.asicsstudio.core.RecommendedClass).\n"
                  + " Expected:\n" + _infoRecommendedClasses + "\n"
                  + " Found:\n" + _existingRecommendedClasses);
        }
        // The two indexes, on classId and synced, must both be present in the live table.
        final HashMap<String, TableInfo.Column> _columnsClassRatings = new HashMap<String, TableInfo.Column>(7);
        _columnsClassRatings.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsClassRatings.put("classId", new TableInfo.Column("classId", "INTEGER", true, 0));
        _columnsClassRatings.put("stars", new TableInfo.Column("stars", "INTEGER", true, 0));
        _columnsClassRatings.put("feedback", new TableInfo.Column("feedback", "TEXT", true, 0));
        _columnsClassRatings.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0));
        _columnsClassRatings.put("lastUpdatedOnClient", new TableInfo.Column("lastUpdatedOnClient", "REAL", true, 0));
        _columnsClassRatings.put("lastUpdatedOnServer", new TableInfo.Column("lastUpdatedOnServer", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClassRatings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClassRatings = new HashSet<TableInfo.Index>(2);
        _indicesClassRatings.add(new TableInfo.Index("index_class_ratings_classId", false, Arrays.asList("classId")));
        _indicesClassRatings.add(new TableInfo.Index("index_class_ratings_synced", false, Arrays.asList("synced")));
        final TableInfo _infoClassRatings = new TableInfo("class_ratings", _columnsClassRatings, _foreignKeysClassRatings, _indicesClassRatings);
        final TableInfo _existingClassRatings = TableInfo.read(_db, "class_ratings");
        if (!_infoClassRatings.equals(_existingClassRatings)) {
          throw new IllegalStateException("Migration didn't properly handle class_ratings(com.ixmevel.asicsstudio.core.ClassRating).\n"
                  + " Expected:\n" + _infoClassRatings + "\n"
                  + " Found:\n" + _existingClassRatings);
        }
        // Key positions 1, 2 and 3 must match the create statement's column order for this
        // three-part key.
        final HashMap<String, TableInfo.Column> _columnsCollectionClasses = new HashMap<String, TableInfo.Column>(3);
        _columnsCollectionClasses.put("collectionId", new TableInfo.Column("collectionId", "TEXT", true, 1));
        _columnsCollectionClasses.put("classId", new TableInfo.Column("classId", "INTEGER", true, 2));
        _columnsCollectionClasses.put("classIndex", new TableInfo.Column("classIndex", "INTEGER", true, 3));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionClasses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectionClasses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectionClasses = new TableInfo("collectionClasses", _columnsCollectionClasses, _foreignKeysCollectionClasses, _indicesCollectionClasses);
        final TableInfo _existingCollectionClasses = TableInfo.read(_db, "collectionClasses");
        if (!_infoCollectionClasses.equals(_existingCollectionClasses)) {
          throw new IllegalStateException("Migration didn't properly handle collectionClasses(com.ixmevel.asicsstudio.core.CollectionClass).\n"
                  + " Expected:\n" + _infoCollectionClasses + "\n"
                  + " Found:\n" + _existingCollectionClasses);
        }
        // The expected columns include the quoted index column and the two indexes, on updatedAt
        // and index.
        final HashMap<String, TableInfo.Column> _columnsCollections = new HashMap<String, TableInfo.Column>(8);
        _columnsCollections.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsCollections.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCollections.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsCollections.put("cellImageUrl", new TableInfo.Column("cellImageUrl", "TEXT", true, 0));
        _columnsCollections.put("headerImageUrl", new TableInfo.Column("headerImageUrl", "TEXT", true, 0));
        _columnsCollections.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsCollections.put("createdAt", new TableInfo.Column("createdAt", "REAL", true, 0));
        _columnsCollections.put("updatedAt", new TableInfo.Column("updatedAt", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollections = new HashSet<TableInfo.Index>(2);
        _indicesCollections.add(new TableInfo.Index("index_collections_updatedAt", false, Arrays.asList("updatedAt")));
        _indicesCollections.add(new TableInfo.Index("index_collections_index", false, Arrays.asList("index")));
        final TableInfo _infoCollections = new TableInfo("collections", _columnsCollections, _foreignKeysCollections, _indicesCollections);
        final TableInfo _existingCollections = TableInfo.read(_db, "collections");
        if (!_infoCollections.equals(_existingCollections)) {
          throw new IllegalStateException("Migration didn't properly handle collections(com.ixmevel.asicsstudio.core.ClassCollection).\n"
                  + " Expected:\n" + _infoCollections + "\n"
                  + " Found:\n" + _existingCollections);
        }
      }
    }, "4dbf081de753dc339f37c6ec83f4e6b9", "282a2eaca3041fe5399194f114f40887");
    // The helper configuration carries the context, database name and the RoomOpenHelper callback,
    // and configuration.name is passed through unchanged.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from the Room configuration, so this method fixes only the callback, not
    // the SQLite implementation used underneath.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Room calls this during initialisation; the tracker lets observers learn when any listed table
   * changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The list names all ten data tables. A new table has to be added here as well as in
    // createAllTables, dropAllTables and validateMigration, or changes to it will not reach
    // observers.
    return new InvalidationTracker(this, "classes","intervals","instructors","equipment","exercise_videos","workouts","recommendedClasses","class_ratings","collectionClasses","collections");
  }

  /**
   * This accessor and all those below share one pattern: an unlocked read returns the cached DAO
   * once it exists, and on a miss the field is checked again under the lock so that two racing
   * threads still create only one ClassDaoImpl. Every caller receives that same instance.
   */
  @Override
  public ClassDao classDao() {
    if (_classDao != null) {
      return _classDao;
    } else {
      synchronized(this) {
        if(_classDao == null) {
          _classDao = new ClassDaoImpl(this);
        }
        return _classDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation as classDao(), caching one ClassRatingDaoImpl.
   */
  @Override
  public ClassRatingDao classRatingDao() {
    if (_classRatingDao != null) {
      return _classRatingDao;
    } else {
      synchronized(this) {
        if(_classRatingDao == null) {
          _classRatingDao = new ClassRatingDaoImpl(this);
        }
        return _classRatingDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one CollectionClassDaoImpl.
   */
  @Override
  public CollectionClassDao collectionClassDao() {
    if (_collectionClassDao != null) {
      return _collectionClassDao;
    } else {
      synchronized(this) {
        if(_collectionClassDao == null) {
          _collectionClassDao = new CollectionClassDaoImpl(this);
        }
        return _collectionClassDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one CollectionDaoImpl.
   */
  @Override
  public CollectionDao collectionDao() {
    if (_collectionDao != null) {
      return _collectionDao;
    } else {
      synchronized(this) {
        if(_collectionDao == null) {
          _collectionDao = new CollectionDaoImpl(this);
        }
        return _collectionDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one EquipmentDaoImpl.
   */
  @Override
  public EquipmentDao equipmentDao() {
    if (_equipmentDao != null) {
      return _equipmentDao;
    } else {
      synchronized(this) {
        if(_equipmentDao == null) {
          _equipmentDao = new EquipmentDaoImpl(this);
        }
        return _equipmentDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one ExerciseVideoDaoImpl.
   */
  @Override
  public ExerciseVideoDao exerciseVideoDao() {
    if (_exerciseVideoDao != null) {
      return _exerciseVideoDao;
    } else {
      synchronized(this) {
        if(_exerciseVideoDao == null) {
          _exerciseVideoDao = new ExerciseVideoDaoImpl(this);
        }
        return _exerciseVideoDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one InstructorDaoImpl.
   */
  @Override
  public InstructorDao instructorDao() {
    if (_instructorDao != null) {
      return _instructorDao;
    } else {
      synchronized(this) {
        if(_instructorDao == null) {
          _instructorDao = new InstructorDaoImpl(this);
        }
        return _instructorDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one IntervalDaoImpl.
   */
  @Override
  public IntervalDao intervalDao() {
    if (_intervalDao != null) {
      return _intervalDao;
    } else {
      synchronized(this) {
        if(_intervalDao == null) {
          _intervalDao = new IntervalDaoImpl(this);
        }
        return _intervalDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one RecommendedClassDaoImpl.
   */
  @Override
  public RecommendedClassDao recommendedClassDao() {
    if (_recommendedClassDao != null) {
      return _recommendedClassDao;
    } else {
      synchronized(this) {
        if(_recommendedClassDao == null) {
          _recommendedClassDao = new RecommendedClassDaoImpl(this);
        }
        return _recommendedClassDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation, caching one WorkoutDaoImpl. All accessors lock on this
   * database object, so creating one DAO briefly blocks first-time creation of the others.
   */
  @Override
  public WorkoutDao workoutDao() {
    if (_workoutDao != null) {
      return _workoutDao;
    } else {
      synchronized(this) {
        if(_workoutDao == null) {
          _workoutDao = new WorkoutDaoImpl(this);
        }
        return _workoutDao;
      }
    }
  }
}
