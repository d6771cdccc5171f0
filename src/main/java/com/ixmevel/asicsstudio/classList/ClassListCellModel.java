/*
 * Immutable row data for one class in the list: the workout it stands for, plus its ready-made
 * name, tag and duration/difficulty text, instructor photo and lock flag. All fields are set once
 * in the constructor and read back through getters. equals, hashCode and toString cover all six
 * fields, so two rows built from equal values compare equal.
 */
package com.ixmevel.asicsstudio.classList;

import android.net.Uri;
import android.text.SpannableString;

import com.ixmevel.asicsstudio.model.Workout;

import kotlin.jvm.internal.Intrinsics;

public final class ClassListCellModel implements CellModel {
   private final SpannableString durationDifficulty;
   private final Uri instructorPhotoUri;
   private final String name;
   private final boolean showLock;
   private final String tags;
   private final Workout workoutObj;

   /**
    * Every object argument may be null; equals treats two nulls as equal and hashCode counts a
    * null field as 0.
    */
   public ClassListCellModel(Workout workoutObj, String name, String tags, SpannableString durationDifficulty, Uri instructorPhotoUri, boolean showLock) {
      this.workoutObj = workoutObj;
      this.name = name;
      this.tags = tags;
      this.durationDifficulty = durationDifficulty;
      this.instructorPhotoUri = instructorPhotoUri;
      this.showLock = showLock;
   }

   public final SpannableString getDurationDifficulty() {
      return this.durationDifficulty;
   }

   public final Uri getInstructorPhotoUri() {
      return this.instructorPhotoUri;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean getShowLock() {
      return this.showLock;
   }

   public final String getTags() {
      return this.tags;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ClassListCellModel) {
            ClassListCellModel that = (ClassListCellModel)other;
            // Intrinsics.areEqual compares by equals and tolerates nulls; the workout object takes
            // part, so two rows with identical text but unequal workouts differ.
            if (Intrinsics.areEqual(this.workoutObj, that.workoutObj) && Intrinsics.areEqual(this.name, that.name) && Intrinsics.areEqual(this.tags, that.tags) && Intrinsics.areEqual(this.durationDifficulty, that.durationDifficulty) && Intrinsics.areEqual(this.instructorPhotoUri, that.instructorPhotoUri) && this.showLock == that.showLock) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   public final Workout getWorkoutObj() {
      return this.workoutObj;
   }

   @Override
   public int hashCode() {
      // Each field's hash is added and the running total multiplied by 31, in the same field order
      // equals uses; with every object field null and showLock true, the total stays 0 until the
      // last step, which gives 1.
      int result = (this.workoutObj != null ? this.workoutObj.hashCode() : 0) * 31;
      result = (result + (this.name != null ? this.name.hashCode() : 0)) * 31;
      result = (result + (this.tags != null ? this.tags.hashCode() : 0)) * 31;
      result = (result + (this.durationDifficulty != null ? this.durationDifficulty.hashCode() : 0)) * 31;
      result = (result + (this.instructorPhotoUri != null ? this.instructorPhotoUri.hashCode() : 0)) * 31;
      return result + (this.showLock ? 1 : 0);
   }

   @Override
   public String toString() {
      return "ClassListCellModel(workoutObj=" + this.workoutObj + ", name=" + this.name + ", tags=" + this.tags + ", durationDifficulty=" + this.durationDifficulty + ", instructorPhotoUri=" + this.instructorPhotoUri + ", showLock=" + this.showLock + ")";
   }
}
