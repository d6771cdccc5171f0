/*
 * Holds the class filter screen's choices as five sets (equipment, body group, duration range,
 * difficulty, instructor) and narrows a list of classes to those that pass every set.
 * filterClasses runs the sets as five passes in that order, each pass feeding its survivors to the
 * next; an empty set lets every class through its pass. The filter is Parcelable so it can be put
 * in a Bundle or Intent, and writeToParcel and ClassListFilterCreator must write and read the sets
 * in the same order, each preceded by its count. Equipment listed in the static excludedEquipment
 * never restricts a class.
 */
package com.ixmevel.asicsstudio.classList;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.Equipment;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseCategory;
import com.ixmevel.asicsstudio.model.ExerciseLevel;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Instructor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ClassListFilter implements Parcelable {
   public static final ClassListFilter.Companion Companion = new ClassListFilter.Companion(null);
   /**
    * Shared by every instance; filled once in the static block and read by filterClasses and the
    * accessors below.
    */
   private static final HashSet<Equipment> excludedEquipment;
   public static final Parcelable.Creator CREATOR = new ClassListFilter.ClassListFilterCreator();
   private final HashSet<ExerciseCategory> bodyGroupFilter;
   private final HashSet<ExerciseLevel> difficultyFilter;
   private final HashSet<DurationFilterRange> durationFilter;
   private final HashSet<EquipmentFilterOption> equipmentFilter;
   private final HashSet<Instructor> instructorFilter;

   static {
      excludedEquipment = SetsKt.hashSetOf(new Equipment[]{Equipment.YOGA_MAT, Equipment.YOGA_BLOCK, Equipment.STATIONARY_BIKE, Equipment.ELLIPTICAL, Equipment.FOAM_ROLLER});
   }

   /**
    * The sets are stored as given, not copied, and the getters return them directly, so a caller
    * that changes a set changes this filter.
    */
   public ClassListFilter(HashSet<EquipmentFilterOption> equipmentFilter, HashSet<ExerciseCategory> bodyGroupFilter, HashSet<DurationFilterRange> durationFilter, HashSet<ExerciseLevel> difficultyFilter, HashSet<Instructor> instructorFilter) {
      this.equipmentFilter = equipmentFilter;
      this.bodyGroupFilter = bodyGroupFilter;
      this.durationFilter = durationFilter;
      this.difficultyFilter = difficultyFilter;
      this.instructorFilter = instructorFilter;
   }

   /**
    * Returns the same static set filterClasses consults, not a copy; the Companion getter and
    * ignoredEquipment both route here.
    */
   public static final HashSet excludedEquipmentSet() {
      return excludedEquipment;
   }

   /**
    * The equipment the filter ignores, as Kotlin callers reach it (Companion.getExcludedEquipment).
    */
   public static HashSet<Equipment> ignoredEquipment() {
      return Companion.getExcludedEquipment();
   }

   public final HashSet<ExerciseCategory> getBodyGroupFilter() {
      return this.bodyGroupFilter;
   }

   /**
    * Returns a new list and only reads the input. Each pass keeps input order, so the result lists
    * the surviving classes in their original order.
    */
   public final List<FitnessClass> filterClasses(List<FitnessClass> classes) {
      List<FitnessClass> equipmentMatches = new ArrayList<>();
      for (FitnessClass fitnessClass : classes) {
         boolean matches = true;
         if (!this.equipmentFilter.isEmpty()) {
            // Equipment in excludedEquipment never keeps a class out, nor does the treadmill outside
            // the FUSION category, where the filter screen offers no treadmill option.
            List<Equipment> requiredEquipment = new ArrayList<>();
            for (Equipment equipment : fitnessClass.getEquipment()) {
               if (!excludedEquipment.contains(equipment) && (equipment != Equipment.TREADMILL || fitnessClass.getCategory() == ClassCategory.FUSION)) {
                  requiredEquipment.add(equipment);
               }
            }

            // The option built from null works apart from the rest. When it is selected, a class
            // passes only if it needs no counted equipment, whatever other options are also
            // selected. Otherwise each counted item must have its own selected option. Example:
            // with options for items A and B selected, a class needing A and a foam roller passes,
            // because the foam roller is excluded, while a class needing A and a third counted
            // item fails.
            if (!this.equipmentFilter.contains(new EquipmentFilterOption(null))) {
               for (Equipment equipment : requiredEquipment) {
                  if (!this.equipmentFilter.contains(new EquipmentFilterOption(equipment))) {
                     matches = false;
                     break;
                  }
               }
            } else if (!requiredEquipment.isEmpty()) {
               matches = false;
            }
         }

         if (matches) {
            equipmentMatches.add(fitnessClass);
         }
      }

      List<FitnessClass> bodyGroupMatches = new ArrayList<>();
      for (FitnessClass fitnessClass : equipmentMatches) {
         boolean matches = true;
         if (!this.bodyGroupFilter.isEmpty()) {
            // Example: one selected body group needs a total of at least 50, two need 30 each,
            // three need 20 each, and four or more need 0, so with four or more a group missing
            // from the totals no longer drops a class.
            int size = this.bodyGroupFilter.size();
            // Minimum total each selected body group needs; lower the more groups are selected
            int threshold = size != 1 ? size != 2 ? size != 3 ? 0 : 20 : 30 : 50;
            // The call takes REST as its first list and JOG, SPRINT, RUN and CYCLE as its second,
            // and returns a map from each key to an inner map of numbers.
            Map<?, ? extends Map<?, ? extends Number>> breakdown = fitnessClass.calculateBodyGroupPercentages(CollectionsKt.listOf(ExerciseCategory.REST), CollectionsKt.listOf(new Exercise[]{Exercise.JOG, Exercise.SPRINT, Exercise.RUN, Exercise.CYCLE}));
            Map<Object, Double> totals = new LinkedHashMap<>(MapsKt.mapCapacity(breakdown.size()));
            // The values in each key's inner map are summed into one total per key; sizing the
            // LinkedHashMap with mapCapacity leaves room for every key without rehashing.
            for (Map.Entry<?, ? extends Map<?, ? extends Number>> entry : breakdown.entrySet()) {
               double total = 0.0;
               for (Map.Entry<?, ? extends Number> valueEntry : entry.getValue().entrySet()) {
                  total += valueEntry.getValue().doubleValue();
               }

               totals.put(entry.getKey(), total);
            }

            for (ExerciseCategory category : this.bodyGroupFilter) {
               Double total = totals.get(category);
               // A selected group absent from totals counts as 0.0. A group must reach the
               // threshold, not exceed it, so with two groups selected a total of exactly 30
               // passes.
               if ((total != null ? total : 0.0) < threshold) {
                  matches = false;
                  break;
               }
            }
         }

         if (matches) {
            bodyGroupMatches.add(fitnessClass);
         }
      }

      List<FitnessClass> durationMatches = new ArrayList<>();
      for (FitnessClass fitnessClass : bodyGroupMatches) {
         boolean matches = true;
         if (!this.durationFilter.isEmpty()) {
            // Starts false so that a class must fall inside at least one selected range; the
            // ranges are alternatives, not all required.
            matches = false;
            for (DurationFilterRange range : this.durationFilter) {
               // until builds a half-open range, with the minimum included and the maximum
               // excluded. Example: for a range of 600 to 1200, durations of 600 and 1199 match
               // but 1200 does not. The duration is converted to int before the check.
               if (RangesKt.until(range.getMinDurationSeconds(), range.getMaxDurationSeconds()).contains((int)fitnessClass.getTotalDuration())) {
                  matches = true;
                  break;
               }
            }
         }

         if (matches) {
            durationMatches.add(fitnessClass);
         }
      }

      List<FitnessClass> difficultyMatches = new ArrayList<>();
      for (FitnessClass fitnessClass : durationMatches) {
         // The class's level must be one of the selected levels.
         if (this.difficultyFilter.isEmpty() ? true : this.difficultyFilter.contains(fitnessClass.getLevel())) {
            difficultyMatches.add(fitnessClass);
         }
      }

      List<FitnessClass> instructorMatches = new ArrayList<>();
      for (FitnessClass fitnessClass : difficultyMatches) {
         // Matching goes through the set's contains, so Instructor equality decides whether a
         // class is kept.
         if (this.instructorFilter.isEmpty() ? true : CollectionsKt.contains(this.instructorFilter, fitnessClass.getInstructor())) {
            instructorMatches.add(fitnessClass);
         }
      }

      return instructorMatches;
   }

   public final HashSet<ExerciseLevel> getDifficultyFilter() {
      return this.difficultyFilter;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public final HashSet<DurationFilterRange> getDurationFilter() {
      return this.durationFilter;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ClassListFilter) {
            ClassListFilter that = (ClassListFilter)other;
            if (Intrinsics.areEqual(this.equipmentFilter, that.equipmentFilter) && Intrinsics.areEqual(this.bodyGroupFilter, that.bodyGroupFilter) && Intrinsics.areEqual(this.durationFilter, that.durationFilter) && Intrinsics.areEqual(this.difficultyFilter, that.difficultyFilter) && Intrinsics.areEqual(this.instructorFilter, that.instructorFilter)) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   public final HashSet<EquipmentFilterOption> getEquipmentFilter() {
      return this.equipmentFilter;
   }

   public final HashSet<Instructor> getInstructorFilter() {
      return this.instructorFilter;
   }

   @Override
   public int hashCode() {
      // Uses the same multiply-by-31 scheme and field order as equals, so equal filters hash
      // equally; a null set adds 0.
      int result = (this.equipmentFilter != null ? this.equipmentFilter.hashCode() : 0) * 31;
      result = (result + (this.bodyGroupFilter != null ? this.bodyGroupFilter.hashCode() : 0)) * 31;
      result = (result + (this.durationFilter != null ? this.durationFilter.hashCode() : 0)) * 31;
      result = (result + (this.difficultyFilter != null ? this.difficultyFilter.hashCode() : 0)) * 31;
      return result + (this.instructorFilter != null ? this.instructorFilter.hashCode() : 0);
   }

   @Override
   public String toString() {
      return "ClassListFilter(equipmentFilter=" + this.equipmentFilter + ", bodyGroupFilter=" + this.bodyGroupFilter + ", durationFilter=" + this.durationFilter + ", difficultyFilter=" + this.difficultyFilter + ", instructorFilter=" + this.instructorFilter + ")";
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Layout: for each of the five sets in fixed order, its size as an int and then each
      // element. Enum sets are written by name(), and the other kinds write themselves. Example: a
      // filter with one equipment option and nothing else writes 1, then that option, then four
      // zeros.
      parcel.writeInt(this.equipmentFilter.size());
      for (EquipmentFilterOption option : this.equipmentFilter) {
         option.writeToParcel(parcel, 0);
      }

      parcel.writeInt(this.bodyGroupFilter.size());
      for (ExerciseCategory category : this.bodyGroupFilter) {
         parcel.writeString(category.name());
      }

      parcel.writeInt(this.durationFilter.size());
      for (DurationFilterRange range : this.durationFilter) {
         range.writeToParcel(parcel, 0);
      }

      parcel.writeInt(this.difficultyFilter.size());
      for (ExerciseLevel level : this.difficultyFilter) {
         parcel.writeString(level.name());
      }

      parcel.writeInt(this.instructorFilter.size());
      for (Instructor instructor : this.instructorFilter) {
         instructor.writeToParcel(parcel, 0);
      }

   }

   /**
    * Reads the layout writeToParcel produces, in the same order; changing one side alone misaligns
    * every set read after the change.
    */
   public static final class ClassListFilterCreator implements Parcelable.Creator {
      @Override
      public final Object[] newArray(int size) {
         return new ClassListFilter[size];
      }

      @Override
      public final Object createFromParcel(Parcel in) {
         ClassListFilter.Companion companion = ClassListFilter.Companion;
         int count = in.readInt();
         HashSet<EquipmentFilterOption> equipment = new HashSet<>(count);

         // Counts down from the size read just before, so a count of 0 skips the loop and leaves
         // the set empty.
         while(count != 0) {
            equipment.add((EquipmentFilterOption)EquipmentFilterOption.CREATOR.createFromParcel(in));
            --count;
         }

         count = in.readInt();
         HashSet<ExerciseCategory> bodyGroups = new HashSet<>(count);

         while(count != 0) {
            // Enum.valueOf maps the stored name back to its constant and throws
            // IllegalArgumentException for a name the enum does not have.
            bodyGroups.add(Enum.valueOf(ExerciseCategory.class, in.readString()));
            --count;
         }

         count = in.readInt();
         HashSet<DurationFilterRange> durations = new HashSet<>(count);

         while(count != 0) {
            durations.add((DurationFilterRange)DurationFilterRange.CREATOR.createFromParcel(in));
            --count;
         }

         count = in.readInt();
         HashSet<ExerciseLevel> difficulties = new HashSet<>(count);

         while(count != 0) {
            difficulties.add(Enum.valueOf(ExerciseLevel.class, in.readString()));
            --count;
         }

         count = in.readInt();
         HashSet<Instructor> instructors = new HashSet<>(count);

         while(count != 0) {
            instructors.add((Instructor)Instructor.CREATOR.createFromParcel(in));
            --count;
         }

         return new ClassListFilter(equipment, bodyGroups, durations, difficulties, instructors);
      }
   }

   /**
    * Gives static-style access to the excluded equipment; the outer class builds its Companion
    * through the marker constructor.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final HashSet<Equipment> getExcludedEquipment() {
         return ClassListFilter.excludedEquipmentSet();
      }
   }
}
