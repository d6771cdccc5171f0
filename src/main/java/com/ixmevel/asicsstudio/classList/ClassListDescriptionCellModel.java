/*
 * Row model holding one description string, with value equality on that string.
 */
package com.ixmevel.asicsstudio.classList;

import kotlin.jvm.internal.Intrinsics;

public final class ClassListDescriptionCellModel implements CellModel {
   private final String description;

   public ClassListDescriptionCellModel(String description) {
      this.description = description;
   }

   public final String getDescription() {
      return this.description;
   }

   @Override
   public boolean equals(Object other) {
      // Identity returns true at once; otherwise only another ClassListDescriptionCellModel whose
      // description is equal, or null on both sides, matches.
      if (this != other) {
         if (other instanceof ClassListDescriptionCellModel) {
            ClassListDescriptionCellModel that = (ClassListDescriptionCellModel)other;
            if (Intrinsics.areEqual(this.description, that.description)) {
               return true;
            }
         }

         return false;
      }

      return true;
   }

   @Override
   public int hashCode() {
      // A null description hashes to 0, and equals treats two null descriptions as equal, so the
      // two methods stay consistent.
      String description = this.description;
      int hash;
      if (description != null) {
         hash = description.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      return "ClassListDescriptionCellModel(description=" + this.description + ")";
   }
}
