/*
 * Value type whose identity is its ordered id list: two instances are equal and hash alike exactly
 * when their lists are equal, and toString prints the list.
 */
package com.ixmevel.asicsstudio.challengelist;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A Challenge is a sequence of classes, given by their ids.
 */
public final class Challenge {
  private final List<Integer> classIds;

  public final List<Integer> getClassIds() {
    return this.classIds;
  }

  public Challenge(List<Integer> classIds) {
    Intrinsics.checkParameterIsNotNull(classIds, "classIds");
    this.classIds = classIds;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof Challenge) {
        Challenge challenge = (Challenge)other;
        // List equality compares element by element in order, so challenges built from [1, 2] and
        // [2, 1] are not equal.
        if (Intrinsics.areEqual(this.classIds, challenge.classIds)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    List<Integer> ids = this.classIds;
    return ids != null ? ids.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "Challenge(classIds=" + this.classIds + ")";
  }
}
